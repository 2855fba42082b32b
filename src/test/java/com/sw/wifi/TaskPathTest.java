/*
 * Checks the app's background request path against the test server: the silent MAC activation that
 * yields a user id, the heartbeat that brings points and exchange news, the upgrade check and the
 * toast for each failure. Each test starts the app, then polls with waitFor for a server count, a
 * pref or a dialog, while settle gives answers in flight time to land. The static helpers click,
 * opened, settle, mac and get are also used by PointsTest. get plays a second client, so server
 * state can be set up before the app starts.
 */
package com.sw.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.connecter.SignInActivity;
import com.sw.wifi.activity.setting.IntegralActivity;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.UserStateTask;
import com.sw.wifi.view.DownloadDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task path to the stand-in server — silent activation, heartbeat, upgrade check, error paths. */
public class TaskPathTest extends AppTestBase {

    /**
     * The points-log request serves the error tests because each opening of the points history
     * sends it, which the request counts below rely on.
     */
    private static final String LOG = "/user/getIntegralLog";

    @Test
    public void silentActivationGivesAnIdThatTheNextStartKeeps() {
        startApp();
        waitFor("a user id", () -> Prefs.getInt("user_id") > 0);
        int id = Prefs.getInt("user_id");
        // The id the app stores must be the one the server gave this device's MAC.
        assertEquals(server.userByMac(mac()).id, id);
        // the tasks held meanwhile ran: the heartbeat, the upgrade check and the sign-in check
        opened(SignInActivity.class);
        assertTrue(server.requestCount("/user/getState") > 0);
        assertTrue(server.requestCount("/app/upgradeApp") > 0);
        assertTrue("both backend hosts over TLS", server.overTls("/user/macActive") && server.overTls("/app/upgradeApp"));

        closeAll();
        // Baseline taken before the restart, so only a new activation request satisfies the wait.
        int activations = server.requestCount("/user/macActive");
        startApp();
        waitFor("the second activation", () -> server.requestCount("/user/macActive") > activations);
        opened(SignInActivity.class);
        assertEquals(id, Prefs.getInt("user_id"));
        // The restart's activation must reuse the same user: no user with the next id may exist.
        assertNull("no second user", server.user(id + 1));
    }

    @Test
    public void heartbeatBringsPointsAndExchangeNews() throws Exception {
        // this device signed today and has 500 points; another device exchanged a gift
        get("/user/signin?appMac=" + mac());
        // 24 from the sign-in plus 476 gives the 500 the app must show.
        server.addPoints(server.userByMac(mac()).id, 476);
        get("/user/getState?appMac=02:00:00:00:00:09");
        server.addPoints(server.userByMac("02:00:00:00:00:09").id, 200);
        get("/mall/goodsBuy?appMac=02:00:00:00:00:09&goodsId=31&gameArea=1&gameAccount=abc");

        MainTabActivity main = startApp();
        // The same heartbeat answer fills exchange_infos and integral, so once the news is in, the
        // 500 points can be checked at once.
        waitFor("the heartbeat", () -> Prefs.getString("exchange_infos").contains("兑换了 仙侠传礼包"));
        assertEquals(500, Prefs.getInt("integral"));
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(3).performClick();
        TextView points = (TextView) main.findViewById(R.id.mainFragment4).findViewById(R.id.integral_number);
        waitFor("the mall's points", () -> "500".equals(points.getText().toString()));
    }

    @Test
    public void heartbeatWithoutExchangeNewsSucceeds() {
        // The heartbeat answer then carries no exchange news, and its task must still end with OK.
        server.setNoExchangeInfo(true);
        List<HttpTask> answers = new ArrayList<>();
        // The listener sees every finished task; only UserStateTask answers are collected.
        HttpTaskListener listener = task -> {
            if (task instanceof UserStateTask)
                answers.add(task);
        };
        TaskManager.getInstance().addListener(listener);
        try {
            startApp();
            waitFor("the heartbeat's answer", () -> !answers.isEmpty());
            assertEquals(HttpTask.ResultCode.OK, answers.get(0).getResultCode());
        } finally {
            // TaskManager is a singleton, so the listener is removed even when an assertion fails,
            // keeping it out of later tests.
            TaskManager.getInstance().removeListener(listener);
        }
    }

    @Test
    public void upgradeCheckAtStart() {
        startApp();
        // 10010 is the version the server reports by default, matching the app, so no dialog may
        // follow; settle gives a late dialog time to appear.
        waitFor("the upgrade answer", () -> Prefs.getInt("version_code") == 10010);
        settle();
        assertFalse("same version: no dialog", ShadowDialog.getLatestDialog() instanceof DownloadDialog);

        closeAll();
        // A newer, optional version: the dialog shows its notes and a visible dismiss button.
        server.setNewestVersion(10011, "1.0.1", false, "修复若干问题");
        startApp();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_dismiss).getVisibility());
        dialog.findViewById(R.id.button_dismiss).performClick();
        assertFalse(dialog.isShowing());

        closeAll();
        // A forced version hides both dismiss and close and makes the dialog not cancelable.
        server.setNewestVersion(10012, "1.0.2", true, "必须更新");
        startApp();
        // The dismissed dialog stays the latest until a new one appears, so identity is checked as
        // well as type.
        waitFor("the forced update dialog", () -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.button_dismiss).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.image_button_close).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void errorPathsShowTheirMessages() {
        MainTabActivity main = startApp();
        opened(SignInActivity.class);
        // Each failure is set up before historyToast opens the history again: unreachable gives
        // 网络异常, failNext with 500 or 0 gives 服务器错误, and 1001 gives 服务繁忙，请稍后再试.
        server.setUnreachable(LOG, true);
        assertEquals("网络异常", historyToast(main));
        server.setUnreachable(LOG, false);
        server.failNext(LOG, 500);
        assertEquals("服务器错误", historyToast(main));
        server.failNext(LOG, 0);
        assertEquals("服务器错误", historyToast(main));
        server.failNext(LOG, 1001);
        assertEquals("服务繁忙，请稍后再试", historyToast(main));

        int requests = server.requestCount(LOG);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must show 无网络 without sending anything, which the
        // unchanged request count checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("无网络", historyToast(main));
        assertEquals("no request without a network", requests, server.requestCount(LOG));
    }

    /** Opens the points history from the Me tab and returns the toast its failed request shows. */
    private String historyToast(MainTabActivity main) {
        // Clears earlier toasts so the wait below cannot be met by the previous case's message.
        ShadowToast.reset();
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(4).performClick();
        click(main.findViewById(R.id.mainFragment5), "我的积分");
        opened(IntegralActivity.class);
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the clickable view that holds the text, as a finger on the text would. */
    static void click(View root, String text) {
        View view = find(root, text);
        // Walks up from the matched text to its first clickable ancestor; the text must exist,
        // since find returns null otherwise.
        while (!view.isClickable())
            view = (View) view.getParent();
        assertTrue(view.performClick());
    }

    private static View find(View view, String text) {
        // Searches depth-first in child order; the first TextView whose whole text equals the
        // string wins, and null means none was found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Launches the activity of that type once the app has asked for it (other requests are passed over). */
    <T extends Activity> T opened(Class<T> type) {
        return opened(this, type);
    }

    static <T extends Activity> T opened(AppTestBase test, Class<T> type) {
        // A one-element array holds the match because a lambda can only capture effectively final
        // locals.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            // Every started intent up to the match is taken off the queue and dropped; intents
            // after it stay for the next call.
            for (Intent i; found[0] == null
                    && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (type.getName().equals(i.getComponent().getClassName()))
                    found[0] = i;
            return found[0] != null;
        });
        // The test base launches the activity with the very intent the app sent, so its extras
        // arrive as the app set them.
        return test.launch(type, found[0]);
    }

    /** Lets answers already on their way come in. */
    static void settle() {
        // Five rounds of 100 ms looper time and 60 ms real sleep: the sleeps let background
        // threads deliver answers, and the idles run what they post, about 500 ms simulated in
        // all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static String mac() {
        // The app's own MAC, the key the server uses to find this device's user.
        return DeviceInfo.getMacAddress();
    }

    /** A request of another client (through the proxy the app uses too). */
    static void get(String pathAndQuery) throws Exception {
        // The response body is read to the end so the whole request is handled before get returns.
        try (InputStream in = new URL("http://accounts.service.example" + pathAndQuery).openStream()) {
            in.readAllBytes();
        }
    }
}
