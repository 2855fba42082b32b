/*
 * Robolectric tests for the page the app shows once the phone is connected, and for the portal
 * screen that one of its banners opens. Each test gets a MainTabActivity from connected() and
 * waits for views that the test server fills: the greeting, the banner pager, the notice flipper
 * and the daily apps pager. It then clicks them and reads the screens they start from the shadow
 * activity's queue of started intents. The notice text and any installed packages are set before
 * connecting, because the page reads them as it comes up.
 */
package com.sw.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.mall.GoodsDetailActivity;
import com.sw.wifi.activity.mall.ProtalActivity;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.widget.ScrollBarManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The connected page (greeting, banners, notice, daily apps) and the venue portal page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // measured text: the notice is cut into lines of the screen's width
public class HomePageTest extends AppTestBase {

    /**
     * JUnit runs this before each test, so it always comes before the connect() inside
     * connected().
     */
    @Before
    public void nativeGraphics() {
        loadNativeGraphics();
    }

    /** Starts the app and taps connect: the phone joins and the connected page comes up. */
    private MainTabActivity connected() {
        MainTabActivity main = connect();
        // The daily pager counts as loaded once it has at least one child page; a greeting alone
        // does not show that the app list has arrived.
        await("the connected page", () -> main.findViewById(R.id.greeting_text).isShown()
                && ((ViewPager) main.findViewById(R.id.daily_pager)).getChildCount() > 0);
        // The loop body is empty because getNextStartedActivity itself pops the intent. Draining
        // the queue here means later calls see only the intents that the test's own clicks
        // started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start asked for (the daily sign-in) are not this page's
        }
        return main;
    }

    /**
     * The view's current width and height set the bitmap size, so the view must already be laid
     * out; createBitmap rejects a zero width or height. Two such snapshots compared with sameAs
     * show whether the drawn content changed between them.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Casts to TextView, so the id must name a TextView or one of its subclasses.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void greetingAndBannersOpenTheirScreens() throws Exception {
        MainTabActivity main = connected();
        assertEquals("星空网咖欢迎您", text(main, R.id.greeting_text));
        // The greeting's parent is the page itself. It must be as wide as its own container, which
        // shows that it covers the status page rather than sitting beside it.
        View page = (View) main.findViewById(R.id.greeting_text).getParent();
        assertEquals("the page covers the status page", ((View) page.getParent()).getWidth(), page.getWidth());
        ViewPager banners = main.findViewById(R.id.banner_pager);
        // four venue banners (place, topic, app, goods) and the gateway's two portal images
        waitFor("all banners", () -> banners.getAdapter().getCount() == 6 && banners.getChildCount() == 6);
        assertEquals(6, ((ScrollBarManager) main.findViewById(R.id.banner_scroll_bar)).getChildCount());
        List<String> opened = new ArrayList<>();
        // Banners that start nothing are skipped, so six banners yield only five entries.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null)
                continue;
            // Detail screens are recorded by the id or type they carry. This way the list shows
            // what was opened, not just which screen class opened it.
            String cls = next.getComponent().getClassName();
            if (cls.equals(AppSpecialDetailActivity.class.getName()))
                opened.add("topic " + next.getStringExtra("SpecialType"));
            else if (cls.equals(AppDetailActivity.class.getName()))
                opened.add("app " + ((AppInfo) next.getSerializableExtra("AppInfo")).getAppId());
            else if (cls.equals(GoodsDetailActivity.class.getName()))
                opened.add("goods " + ((GoodsInfo) next.getSerializableExtra("goodsInfo")).getGoodsId());
            else
                opened.add(next.getComponent().getShortClassName());
        }
        // Sorted so that the check does not depend on the order the pager keeps its children in.
        Collections.sort(opened);
        // the place banner opens nothing
        assertEquals("[.activity.mall.ProtalActivity, .activity.mall.ProtalActivity, app 1, goods 1, topic 1]",
                opened.toString());
    }

    @Test
    public void noticeScrollsInAndCloses() throws Exception {
        // Long enough that, measured at the screen width, it wraps past one line, so the notice
        // has to scroll to show it all.
        String text = "今晚二十二点至二十四点网络维护，期间可能短暂断线，请提前保存数据，给您带来不便敬请谅解";
        server.setVenueNotice(text);
        MainTabActivity main = connected();
        View notice = main.findViewById(R.id.notice_layout);
        // Right after connecting the notice is still hidden; it appears only later, which is why
        // the next line waits.
        assertFalse(notice.isShown());
        waitFor("the notice", notice::isShown);
        TextView scroll = main.findViewById(R.id.notice_view);
        assertEquals(scroll, ((ViewFlipper) main.findViewById(R.id.notice_flipper)).getCurrentView());
        assertTrue(scroll.isShown());
        assertEquals(text, scroll.getText().toString());
        // A view shorter than two line heights can show only one line of the wrapped text.
        assertTrue("one line shows at a time", scroll.getHeight() < 2 * scroll.getLineHeight());
        // Snapshot of the first line. The notice must first draw something different, because it
        // has scrolled, and then draw this same frame again, because it has cycled back to its
        // first line.
        Bitmap first = drawn(scroll);
        waitFor("the notice to scroll", () -> !drawn(scroll).sameAs(first));
        waitFor("the notice back at its first line", () -> drawn(scroll).sameAs(first));
        main.findViewById(R.id.close_button).performClick();
        assertFalse(notice.isShown());
    }

    @Test
    public void dailyAppsPageAndStartDownloads() throws Exception {
        MainTabActivity main = connected();
        ViewPager daily = main.findViewById(R.id.daily_pager);
        // The pager holds exactly five pages here.
        waitFor("five daily apps", () -> daily.getChildCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            names.add(((TextView) daily.getChildAt(i).findViewById(R.id.app_title)).getText().toString());
        Collections.sort(names);
        // Both lists are sorted, so the pager's child order does not matter.
        List<String> expected = new ArrayList<>(List.of("快聊", "音乐盒", "书城阅读", "美图相机", "视频播放器"));
        Collections.sort(expected);
        assertEquals(expected, names);
        ScrollBarManager bar = main.findViewById(R.id.daily_scroll_bar);
        assertEquals(5, bar.getChildCount());
        // The scroll bar's checked position follows the pager's current item.
        daily.setCurrentItem(2);
        assertEquals(2, bar.getCheckPos());
        // Child 0 is any laid-out card, not necessarily item 0, so its AppInfo tag is compared
        // with the intent's extra instead of a fixed id.
        View card = daily.getChildAt(0);
        card.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((AppInfo) card.getTag()).getAppId(), ((AppInfo) detail.getSerializableExtra("AppInfo")).getAppId());
        TextView button = card.findViewById(R.id.app_action);
        // The action label shown for an app that is not installed; tapping it starts the download
        // and shows the toast.
        assertEquals("点我试试", button.getText().toString());
        button.performClick();
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyAppsLeaveOutAppsInstalledAtTheSameVersion() throws Exception {
        // Packages are installed before connecting so the list is built with them in view. The app
        // at the same version is dropped and 健身助手 fills its place. The app at the older version
        // stays, but labelled as an update.
        install("com.example.chat", 3);   // 快聊, same version as offered
        install("com.example.music", 4);  // 音乐盒, older than the offered 5
        MainTabActivity main = connected();
        ViewPager daily = main.findViewById(R.id.daily_pager);
        waitFor("five daily apps", () -> daily.getChildCount() == 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View card = daily.getChildAt(i);
            shown.add(((TextView) card.findViewById(R.id.app_title)).getText() + ":"
                    + ((TextView) card.findViewById(R.id.app_action)).getText());
        }
        Collections.sort(shown);
        List<String> expected = new ArrayList<>(List.of("音乐盒:更新", "书城阅读:点我试试", "美图相机:点我试试",
                "视频播放器:点我试试", "健身助手:点我试试"));
        Collections.sort(expected);
        assertEquals(expected, shown);
    }

    @Test
    public void emptyNoticeShowsNone() throws Exception {
        server.setVenueNotice("");
        MainTabActivity main = connected();
        View notice = main.findViewById(R.id.notice_layout);
        // Moves the main looper's clock six seconds ahead so that any delayed showing of the
        // notice would already have run. An empty notice must still leave it hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(notice.isShown());
    }

    @Test
    public void portalBannerOpensTheVenuePortal() throws Exception {
        MainTabActivity main = connected();
        ViewPager banners = main.findViewById(R.id.banner_pager);
        waitFor("all banners", () -> banners.getChildCount() == 6);
        ProtalActivity portal = null;
        // The loop stops at the first banner whose intent targets ProtalActivity. peek leaves that
        // intent queued for follow() to launch; any other intent is popped, so the next peek sees
        // only the next click's intent.
        for (int i = 0; i < banners.getChildCount() && portal == null; i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(main).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ProtalActivity.class.getName()))
                portal = follow(main, ProtalActivity.class);
            else
                shadowOf(main).getNextStartedActivity();
        }
        assertEquals("星空网咖", text(portal, R.id.title));
        WebView web = portal.findViewById(R.id.webView);
        // The portal loads the gateway's page with topnav=no.
        assertEquals("http://127.0.0.1/portal/common.html?topnav=no", shadowOf(web).getLastLoadedUrl());
        // Back on the portal must finish the activity here.
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(portal.isFinishing());
    }

    /**
     * Registers the package with the shadow package manager, so the app's installed-version checks
     * find it at this versionCode.
     */
    private static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
