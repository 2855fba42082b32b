/*
 * Drives the Me tab and the screens it opens (settings, message history, feedback, FAQ and about),
 * plus push messages delivered through PushManager.deliver and posted as notification 201. A test
 * opens the tab only after activation has stored a positive user id in Prefs, then reaches each
 * screen through follow() and checks both what it shows and what reached the test server. Several
 * checks read persistent state: Prefs values written by the settings, the message-history provider
 * emptied before every test, and the notification that each new message replaces under the same
 * id. The unread count and the history order therefore depend on the order of pushes within a
 * test.
 */
package com.sw.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.activity.setting.AboutActivity;
import com.sw.wifi.activity.setting.BindPhoneActivity;
import com.sw.wifi.activity.setting.FQAActivity;
import com.sw.wifi.activity.setting.FeedBackActivity;
import com.sw.wifi.activity.setting.MessHistoryActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.fragment.person.SettingActivity;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.ItemInfo;
import com.sw.wifi.model.UserInfo;
import com.sw.wifi.provider.DataProvider;
import com.sw.wifi.provider.HistoryProvider;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab and its screens, and push messages. */
public class MeTabTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private MainTabActivity openMe() {
        return openMe(startApp());
    }

    /**
     * Waits for activation first because the tab shows the user id stored in Prefs, then clicks
     * tab 4 and waits until the tab's layout is in the window.
     */
    private MainTabActivity openMe(MainTabActivity main) {
        waitFor("activation", () -> Prefs.getInt("user_id") > 0);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        waitFor("the Me tab", () -> main.findViewById(R.id.user_id_txt) != null);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push message and waits for its notification. */
    private static Notification push(String json) {
        // Keeps the notification currently under id 201, so the wait can see it replaced by a new
        // object; every message is posted under that same id.
        Notification before = shadowOf(nm()).getNotification(201);
        // deliver returns true when the message is accepted; the settings test expects false while
        // push is switched off.
        assertTrue(PushManager.deliver(app(), json));
        waitFor("the push notification", () -> shadowOf(nm()).getNotification(201) != before);
        return shadowOf(nm()).getNotification(201);
    }

    private static void settle() {
        // The condition turns true on its eleventh call, so about ten polling rounds pass; it is
        // used where the check is that nothing happens.
        int[] n = {0};
        waitFor("a second", () -> ++n[0] > 10);
    }

    private static List<String> titles(ListView list) {
        // getItemAtPosition goes through the adapter, so every item is read, not only the laid-out
        // children; each item is an ItemInfo.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            out.add(((ItemInfo) list.getItemAtPosition(i)).getTitle());
        return out;
    }

    @Before
    public void emptyHistory() {
        // A null selection deletes every history row, so each test starts with no messages and an
        // unread count of zero.
        new DataProvider(app()).delete(HistoryProvider.CONTENT_URI, null, null);
    }

    @Test
    public void overviewShowsTheAccountAndOpensEachRow() {
        // The server offers one version above the installed one, which is what turns the update
        // dot on.
        server.setNewestVersion(AppHelper.getVersionCode(app().getPackageName()) + 1, "9.9", false, "新版本");
        MainTabActivity main = openMe();
        // The newer version code lands in Prefs once the version check has answered.
        waitFor("the version check", () -> Prefs.getInt("version_code") > AppHelper.getVersionCode(app().getPackageName()));
        // Forgets the dialogs shown so far, so later dialog lookups start from nothing.
        ShadowDialog.reset();
        int id = Prefs.getInt("user_id");
        // the update dot is read when the Me tab starts: leave the app and come back
        leaveAndReturn(main);
        // The points shown must equal what the server holds for this user id.
        waitFor("the points", () -> text(main, R.id.integral_txt).equals(String.valueOf(server.points(id))));
        assertEquals(String.valueOf(id), text(main, R.id.user_id_txt));
        // With no phone bound yet, the default name and the bind prompt are shown.
        assertEquals("云桥用户", text(main, R.id.phone_number_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.phone_bind_txt).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_dot).getVisibility());
        // The unread count stays hidden before any push arrives.
        assertFalse(main.findViewById(R.id.message_count_txt).getVisibility() == View.VISIBLE);

        push("{\"title\":\"通知\",\"content\":\"第一条\"}");
        push("{\"title\":\"通知\",\"content\":\"第二条\"}");
        // Two pushes give an unread count of 2.
        waitFor("the count", () -> "2".equals(text(main, R.id.message_count_txt)));

        // Each row id is paired with the activity class its click must start.
        Object[][] rows = {{R.id.feed_back_ll, FeedBackActivity.class}, {R.id.setting_ll, SettingActivity.class},
                {R.id.faq_ll, FQAActivity.class}, {R.id.about_ll, AboutActivity.class},
                {R.id.message_history_ll, MessHistoryActivity.class}, {R.id.phonebind_ll, BindPhoneActivity.class}};
        for (Object[] row : rows) {
            while (shadowOf(main).getNextStartedActivity() != null) ;   // the start's own screens
            main.findViewById((Integer) row[0]).performClick();
            // The intent the click just started, left alone by the drain loop above.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // The bind-phone screen is told it was opened from "setting".
            if (row[1] == BindPhoneActivity.class)
                assertEquals("setting", next.getStringExtra("fromPage"));
        }
    }

    @Test
    public void phoneIconsShowWhetherTheNumberIsVerified() {
        openMe();
        closeAll();   // started again, the Me tab shows what the activation says of the phone
        // Counting activations before the restart lets the wait prove that the new start's
        // activation has answered.
        int activations = server.requestCount("/user/macActive");
        MainTabActivity main = openMe();
        waitFor("the activation", () -> server.requestCount("/user/macActive") > activations);
        // Gives the tab time to apply the activation result before the icons are checked.
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.unverified_icon).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.verified_icon).getVisibility());

        server.user(Prefs.getInt("user_id")).phone = "13812345678";   // the account has bound its phone
        closeAll();
        MainTabActivity again = openMe();
        waitFor("the verified phone", () -> "手机号码已验证".equals(text(again, R.id.phone_status_txt)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.verified_icon).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.unverified_icon).getVisibility());
    }

    @Test
    public void settingsPersistAndPushFollowsTheSwitch() {
        MainTabActivity main = openMe();
        main.findViewById(R.id.setting_ll).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        CheckBox voice = settings.findViewById(R.id.voice_notify_box), del = settings.findViewById(R.id.delete_apk_box),
                pushBox = settings.findViewById(R.id.push_msg_box);
        // All three options start checked, and each click writes false to Prefs at once.
        assertTrue(voice.isChecked() && del.isChecked() && pushBox.isChecked());
        voice.performClick();
        del.performClick();
        pushBox.performClick();
        assertFalse(Prefs.getBoolean("down_voice_notify", true));
        assertFalse(Prefs.getBoolean("del_apk", true));
        assertFalse(Prefs.getBoolean("push_msg", true));
        // With push_msg off, a delivered message is refused.
        assertFalse(PushManager.deliver(app(), "{\"content\":\"收不到\"}"));

        // The reopened settings screen reads back the stored values.
        main.findViewById(R.id.setting_ll).performClick();
        SettingActivity again = follow(main, SettingActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.voice_notify_box)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.delete_apk_box)).isChecked());
        CheckBox pushAgain = again.findViewById(R.id.push_msg_box);
        assertFalse(pushAgain.isChecked());
        pushAgain.performClick();
        assertTrue(Prefs.getBoolean("push_msg", false));
        // Switched back on, messages are accepted again.
        assertTrue(PushManager.deliver(app(), "{\"content\":\"又能收到\"}"));
    }

    @Test
    public void historyListsDeletesAndClears() {
        server.setBacMode(true);   // the oldest message comes with the gateway's auth status
        server.setGatewayMessage("旧", "旧消息");
        // connect() starts the app and joins the test network; the wait below lets login settle.
        MainTabActivity main = connect();
        await("online", () -> server.isOnline(MAC) && AppHelper.getLoginType() != UserInfo.LoginType.LOGINING);
        network(true);   // the phone re-associates: the app asks the gateway
        // The gateway's message is stored as the last push message once the app has asked the
        // gateway.
        await("the gateway message", () -> "旧消息".equals(Prefs.getString("last_push_msg")));
        openMe(main);
        push("{\"title\":\"中\",\"content\":\"中消息\"}");
        push("{\"title\":\"新\",\"content\":\"新消息\"}");
        main.findViewById(R.id.message_history_ll).performClick();
        MessHistoryActivity history = follow(main, MessHistoryActivity.class);
        // Three entries: the gateway message plus the two pushes.
        waitFor("the list", () -> ((ListView) history.findViewById(R.id.data_list)).getCount() == 3);
        ListView list = history.findViewById(R.id.data_list);
        // Newest first: the two pushes in reverse order of delivery, then the gateway message.
        assertEquals(List.of("新", "中", "旧"), titles(list));

        // long press the middle one, then its delete item
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The long press opens a menu dialog; its delete item removes position 1, the middle
        // entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.history_item_menu_delete).performClick();
        waitFor("the delete", () -> list.getCount() == 2);
        assertEquals(List.of("新", "旧"), titles(list));

        View clear = history.findViewById(R.id.delete_All);
        // Clearing asks for confirmation in a dialog; afterwards the clear control is disabled and
        // the empty view is shown.
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.checkapp_menu_ok_button).performClick();
        waitFor("the clear", () -> list.getCount() == 0);
        assertFalse(clear.isEnabled());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void feedbackReachesTheServer() {
        MainTabActivity main = openMe();
        main.findViewById(R.id.feed_back_ll).performClick();
        FeedBackActivity form = follow(main, FeedBackActivity.class);
        ((EditText) form.findViewById(R.id.content)).setText("连不上网 & 很慢");
        ((EditText) form.findViewById(R.id.contact)).setText("13800138000");
        // Calls the submit handler directly, with no view, as the button would.
        form.submit(null);
        // The form finishes once the server has accepted the feedback.
        waitFor("the feedback", () -> form.isFinishing());
        List<Map<String, String>> stored = server.feedback();
        // Exactly one entry arrives, and its question keeps the typed text including the "&", so
        // the form encoding leaves it intact.
        assertEquals(1, stored.size());
        assertEquals("连不上网 & 很慢", stored.get(0).get("question"));
        assertEquals("13800138000", stored.get(0).get("contact"));
    }

    @Test
    public void faqLoadsAndKeepsLinksInside() {
        MainTabActivity main = openMe();
        main.findViewById(R.id.faq_ll).performClick();
        FQAActivity faq = follow(main, FQAActivity.class);
        WebView web = faq.findViewById(R.id.webView);
        // The page the FAQ screen loads first.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://content.service.example/faq.html", url);
        // The page served at that address carries the FAQ heading.
        assertTrue(fetch(url).contains("常见问题"));
        String next = "https://content.service.example/faq.html?p=2";
        // Returning true and loading the link in the same WebView keeps navigation inside the
        // screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutChecksForUpdatesAndDownloads() throws Exception {
        // a fresh process: the download manager singleton must not keep an earlier test's application
        java.lang.reflect.Field dm = com.valvotro.android.util.download.DownloadManager.class.getDeclaredField("instance");
        // Resets the static instance by reflection so the next use creates it afresh.
        dm.setAccessible(true);
        dm.set(null, null);
        MainTabActivity main = openMe();
        int mine = AppHelper.getVersionCode(app().getPackageName());
        main.findViewById(R.id.about_ll).performClick();
        AboutActivity about = follow(main, AboutActivity.class);
        // The about screen shows the installed version name.
        assertTrue(text(about, R.id.version_text).contains(versionName()));

        about.findViewById(R.id.check_layout).performClick();
        // At equal versions a check only shows the up-to-date toast.
        waitFor("the newest toast", () -> "已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        server.setNewestVersion(mine + 1, "9.9", false, "修复若干问题");
        ShadowDialog.reset();
        about.findViewById(R.id.check_layout).performClick();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_action) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.text_content)).getText().toString());
        // Throttling slows the download enough for progress text containing "%" to be seen;
        // lifting it lets the download finish.
        server.setThrottle(30);
        update.findViewById(R.id.button_action).performClick();
        waitFor("progress", () -> ((TextView) update.findViewById(R.id.text_progress)).getText().toString().contains("%"));
        server.setThrottle(0);
        waitFor("the end of the download", () -> !update.isShowing());
        // Exactly one request for the APK named after the package and the new version code.
        assertEquals(1, server.downloadRequests("com.sw.wifi-" + (mine + 1) + ".apk"));
        // A one-element array, so the lambda below can store the intent it finds.
        Intent[] install = {null};
        // The install prompt is an intent typed with the Android package-archive MIME type.
        waitFor("the install prompt", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && "application/vnd.android.package-archive".equals(install[0].getType()));
        assertTrue(install[0].getData().getPath().endsWith(".apk"));

        // no network: nothing at all
        ShadowDialog.reset();
        ShadowToast.reset();
        // With no active network, a check must show no dialog and no toast and must send no
        // upgrade request.
        shadowOf((android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = server.requestCount("/app/upgradeApp");
        about.findViewById(R.id.check_layout).performClick();
        // Gives the click time to do anything before the checks that nothing happened.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(before, server.requestCount("/app/upgradeApp"));
    }

    @Test
    public void pushMessagesNotifyAndOpenTheirTargets() {
        MainTabActivity main = openMe();
        Notification n = push("{\"title\":\"公告\",\"content\":\"今晚维护\"}");
        // The notification text is the message's content.
        assertEquals("今晚维护", shadowOf(n).getContentText().toString());
        waitFor("the count", () -> "1".equals(text(main, R.id.message_count_txt)));
        assertTrue(PushManager.deliver(app(), "{\"title\":\"公告\",\"content\":\"今晚维护\"}"));   // the same again is skipped
        settle();
        assertEquals("1", text(main, R.id.message_count_txt));
        // The duplicate leaves the same notification object under id 201 and the count at 1.
        assertEquals(n, shadowOf(nm()).getNotification(201));
        // The intent saved in the notification's content PendingIntent, which is what a tap would
        // fire.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        launch(com.sw.wifi.activity.index.IndexActivity.class, tap);   // the main screen still runs
        waitFor("the notice dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("今晚维护"));

        // Type 1 opens the topic screen, with the message id passed as the string topic type "2".
        Intent special = shadowOf(push("{\"type\":1,\"title\":\"专题\",\"content\":\"装机必备\",\"id\":2}").contentIntent).getSavedIntent();
        assertEquals(AppSpecialDetailActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("2", special.getStringExtra("SpecialType"));
        // Type 2 opens app details, with an AppInfo extra carrying the message id as its app id.
        Intent detail = shadowOf(push("{\"type\":2,\"title\":\"应用\",\"content\":\"快聊\",\"id\":1}").contentIntent).getSavedIntent();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((AppInfo) detail.getSerializableExtra("AppInfo")).getAppId());
    }

    /**
     * Turns the checked lookup failure into an AssertionError so that callers need no try block.
     */
    private static String versionName() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the whole body as UTF-8; any IO error fails the test.
     */
    private static String fetch(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
