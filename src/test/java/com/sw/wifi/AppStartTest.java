/*
 * Drives the app's launch path through the AppTestBase helpers. Each test starts the splash,
 * advances the main looper and then checks the main tab screen, the guide pager, the first-use
 * overlay, back-key exit or pushed notices. Between launches, closeAll ends the activities but
 * keeps the process, so a second launch checks what the first one stored: the shortcut is sent
 * once and the overlay stays hidden.
 */
package com.sw.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.index.GuideActivity;
import com.sw.wifi.activity.index.IndexActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTestBase {

    /**
     * Counts the install-shortcut broadcasts the application has sent so far. The shadow's list
     * keeps growing across launches within one test, so a count still at 1 after two launches
     * means the second launch sent none.
     */
    private static int shortcutsSent() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                n++;
        return n;
    }

    /**
     * Reads the selected index from the activity's TabHost. With five tab-bar children, index 2 is
     * the middle one.
     */
    private static int currentTab(MainTabActivity main) {
        return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    @Test
    public void openTheAppShowsTheCentreTabAndMakesTheShortcutOnce() {
        MainTabActivity main = startApp();
        assertEquals(2, currentTab(main));
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.tabwidget);
        assertEquals(5, tabBar.getChildCount());
        assertTrue(texts(tabBar).containsAll(java.util.Arrays.asList("应用", "游戏", "商城", "我")));
        assertTrue(texts(main.getWindow().getDecorView()).contains("点击按钮立即上网"));
        // The first launch must have broadcast exactly one shortcut request.
        assertEquals(1, shortcutsSent());

        // Only the activities end here, so the next startApp runs against whatever state the first
        // launch left behind.
        closeAll();
        startApp();
        assertEquals("no second shortcut on the second launch", 1, shortcutsSent());
    }

    @Test
    public void guidePagesCloseFromTheSecondOnly() {
        GuideActivity guide = launch(GuideActivity.class, null);
        // Lets the guide's posted work run before the pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // A click on page 0, found by its view tag, must leave the guide open.
        pager.findViewWithTag(0).performClick();
        assertFalse(guide.isFinishing());
        pager.setCurrentItem(1);
        // The pager builds the second page's view only after idling, so findViewWithTag(1) can
        // find it only now.
        shadowOf(Looper.getMainLooper()).idle();
        View second = pager.findViewWithTag(1);
        assertNotNull(second);
        second.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void firstUseOverlayHidesForGood() {
        MainTabActivity main = startApp();
        View overlay = main.findViewById(R.id.instro_home);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.instro_home_bg, shadowOf(((ImageView) overlay).getDrawable()).getCreatedFromResId());
        // The overlay's image comes from instro_home_bg and it has no background of its own.
        assertNull("no veil over the start screen", overlay.getBackground());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        closeAll();
        MainTabActivity again = startApp();
        // A new activity starting with the overlay GONE shows that the dismissal outlived the
        // first activity.
        assertEquals(View.GONE, again.findViewById(R.id.instro_home).getVisibility());
    }

    @Test
    public void tabBarSwitchesAndDoubleBackExits() {
        MainTabActivity main = startApp();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.tabwidget);
        tabBar.getChildAt(3).performClick();
        assertEquals(3, currentTab(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainFragment4).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainFragment3).getVisibility());
        tabBar.getChildAt(0).performClick();
        assertEquals(0, currentTab(main));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Moves the clock 3.1 s, past the window. The toast is then reset, so the next assertion
        // can only pass on a newly shown toast, not the old one.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("after 3 s the first press only warns again", "再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes without any clock advance after the previous one, so it falls inside
        // the window and finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushedNoticeShowsItsDialog() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
        launch.putExtra("com.sw.notice.content", "今晚八点维护");
        // The notice extra travels on the splash intent, and the main screen shows it in a dialog.
        MainTabActivity main = startApp(launch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("今晚八点维护", ((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        main.sendBroadcast(new Intent("com.sw.push.notice").putExtra("com.sw.notice.content", "新活动上线"));
        // The lambda needs an effectively final copy because dialog is reassigned. The wait ends
        // when a dialog other than the cancelled one has been shown.
        Dialog first = dialog;
        waitFor("the notice dialog", () -> ShadowDialog.getLatestDialog() != first);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("新活动上线", ((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());

        Dialog second = dialog;
        main.sendBroadcast(new Intent("com.sw.push.notice").putExtra("com.sw.notice.content", ""));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After a second of idling with empty content, the latest dialog is still the same
        // instance, so no new dialog was shown.
        assertTrue("an empty notice shows none", ShadowDialog.getLatestDialog() == second);
    }
}
