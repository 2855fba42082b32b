/*
 * Drives the app's points features against the test server and checks each result on screen, in
 * Prefs and in the server's own counts. dailySignIn and loginDaysReward move the server's day with
 * shiftDays before starting or connecting, so the sign-in state depends on which day each request
 * lands on. pointsHistory reaches IntegralActivity through openHistory, and assertRow and count
 * read back list rows and dialog texts. The helpers get, mac and opened come from TaskPathTest, so
 * requests and screen lookups here behave as they do there.
 */
package com.sw.wifi;

import static com.sw.wifi.TaskPathTest.get;
import static com.sw.wifi.TaskPathTest.mac;
import static com.sw.wifi.TaskPathTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.connecter.ShuomingActivity;
import com.sw.wifi.activity.connecter.SignInActivity;
import com.sw.wifi.activity.mall.IntegralExplainActivity;
import com.sw.wifi.activity.setting.IntegralActivity;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.fragment.market.IntegralInstrActivity;
import com.sw.wifi.fragment.shop.ShopInstrActivity;
import com.sw.wifi.view.SignInDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Daily sign-in, the login-days reward, points history, how points work, the instruction screens. */
public class PointsTest extends AppTestBase {

    @Test
    public void dailySignIn() {
        // The test rests on this offset: the start signs day 1 on the earlier day, so the click
        // after shiftDays(1) is a fresh sign-in and not a repeat.
        server.shiftDays(-1); // the app starts the day before
        startApp();
        SignInActivity screen = opened(this, SignInActivity.class);
        // Fails if the menu slot holds a ProgressBar instead of its normal view.
        assertFalse("a spinner that never stops", screen.findViewById(R.id.btn_menu_open) instanceof ProgressBar);
        int id = Prefs.getInt("user_id");
        // 24 is the day-1 reward; the later totals are built on it.
        assertEquals("the start's check signed day 1", 24, server.points(id));
        // Waiting for exchange_infos lets the start's heartbeat finish before the day is moved
        // below.
        waitFor("the start's heartbeat", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("sw_wifi", 0).contains("exchange_infos"));

        server.shiftDays(1); // midnight passes with the screen open
        Button button = (Button) screen.findViewById(R.id.signin_btn);
        assertTrue(button.isEnabled());
        button.performClick();
        // The click is answered asynchronously, so the button text is polled rather than read at
        // once.
        waitFor("signed", () -> "已签到".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertEquals("今日获取36积分", ((TextView) screen.findViewById(R.id.status)).getText().toString());
        // 24 from day 1 plus 36 from today gives 60, both on the server and in the cached integral
        // pref.
        assertEquals(60, server.points(id));
        assertEquals(60, Prefs.getInt("integral"));

        closeAll(); // the same day again: 2013, counted as signed
        startApp();
        SignInActivity again = opened(this, SignInActivity.class);
        // Three sign-in requests: the first start's check, the click, and this second start's
        // check; that last one must add nothing, so the total stays 60.
        assertEquals(3, server.requestCount("/user/signin"));
        assertFalse(again.findViewById(R.id.signin_btn).isEnabled());
        assertEquals("今日获取36积分", ((TextView) again.findViewById(R.id.status)).getText().toString());
        assertEquals(60, server.points(id));
        // sign_in_num counts the two signed days.
        assertEquals(2, Prefs.getInt("sign_in_num"));
    }

    @Test
    public void loginDaysReward() throws Exception {
        server.shiftDays(-2); // logged in the two days before
        get("/user/login?appMac=" + mac());
        server.shiftDays(1);
        get("/user/login?appMac=" + mac());
        server.shiftDays(1);
        connect();
        // Connecting must bring up the reward dialog; await polls until the newest dialog is a
        // SignInDialog.
        await("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        // Putting shown in the message prints every text of the dialog when one of the expected
        // ones is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("第1天", "第2天", "第3天", "15积分", "第7天", "40积分")));
        // Exactly two entries read 已领取; count compares whole strings, so a longer text that
        // contains it does not add to the count.
        assertEquals(2, count(shown, "已领取"));
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pointsHistory() throws Exception {
        // With the start's sign-in failed, the user has no points log yet, so the first history
        // must be empty.
        server.failNext("/user/signin", 500); // no sign-in: a user with no log yet
        MainTabActivity main = startApp();
        waitFor("a user id", () -> Prefs.getInt("user_id") > 0);
        ListView empty = (ListView) openHistory(main).findViewById(R.id.integral_list);
        // The adapter is checked only after the log request was sent and settle let its answer
        // arrive, so an empty list means an empty answer, not a pending one.
        waitFor("the log", () -> server.requestCount("/user/getIntegralLog") == 1);
        TaskPathTest.settle();
        assertEquals(0, empty.getAdapter().getCount());

        get("/user/signin?appMac=" + mac()); // 24 points, type 5
        // Added after the sign-in, so it is the newest entry and must come first.
        server.addPoints(Prefs.getInt("user_id"), 100); // newest, type 3
        ListView list = (ListView) openHistory(main).findViewById(R.id.integral_list);
        // openHistory starts a fresh IntegralActivity, whose own log request fills this list.
        waitFor("two rows", () -> list.getAdapter().getCount() == 2);
        // Row 0 is the 100 granted points, row 1 the 24 sign-in points; each row's icon follows
        // its log type.
        assertRow(list, 0, "+100", "系统赠送", R.drawable.log_reward);
        assertRow(list, 1, "+24", "签到奖励", R.drawable.log_sign);
    }

    @Test
    public void howPointsWork() throws Exception {
        MainTabActivity main = startApp();
        opened(this, SignInActivity.class);
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(3).performClick();
        main.findViewById(R.id.mainFragment4).findViewById(R.id.integral_container).performClick();
        IntegralExplainActivity explain = opened(this, IntegralExplainActivity.class);
        WebView web = (WebView) explain.findViewById(R.id.webView);
        // The WebView must load explainUrl2, and that page itself, fetched directly below, must
        // mention the daily sign-in.
        assertEquals(ServerConfig.explainUrl2, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = new URL(ServerConfig.explainUrl2).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("每日签到"));
        }

        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(2).performClick();
        TaskPathTest.click(main.findViewById(R.id.mainFragment3), "使用说明");
        // The instructions screen is started for a result, so the test launches it from that
        // intent and hands its result back by hand below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ShuomingActivity shuoming = launch(ShuomingActivity.class, request);
        assertTrue(texts(shuoming.getWindow().getDecorView()).toString().contains("每日签到"));
        shuoming.findViewById(R.id.shuoming_confirm_btn).performClick();
        assertTrue(shuoming.isFinishing());
        // Feeding the result code back to main plays the return from ShuomingActivity; afterwards
        // main must still show tab 2, and a com.sw.click.market broadcast must have been sent at
        // some point.
        shadowOf(main).receiveResult(request, shadowOf(shuoming).getResultCode(), null);
        assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.sw.click.market".equals(i.getAction())));
    }

    @Test
    public void instructionScreensCloseWithTheirControl() {
        Context app = RuntimeEnvironment.getApplication();
        // Each instruction screen is launched directly; its first text is its title.
        IntegralInstrActivity points = launch(IntegralInstrActivity.class, new Intent(app, IntegralInstrActivity.class));
        assertTrue(texts(points.getWindow().getDecorView()).get(0).startsWith("积分说明"));
        points.findViewById(R.id.close_close).performClick();
        assertTrue(points.isFinishing());
        ShopInstrActivity shop = launch(ShopInstrActivity.class, new Intent(app, ShopInstrActivity.class));
        assertTrue(texts(shop.getWindow().getDecorView()).get(0).startsWith("商城说明"));
        // The two screens use different close ids, close_close here and close for the shop.
        shop.findViewById(R.id.close).performClick();
        assertTrue(shop.isFinishing());
    }

    /**
     * Tab 4 is the Me tab; the 我的积分 entry starts IntegralActivity, which opened then launches and
     * returns.
     */
    private IntegralActivity openHistory(MainTabActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(4).performClick();
        TaskPathTest.click(main.findViewById(R.id.mainFragment5), "我的积分");
        return opened(this, IntegralActivity.class);
    }

    private static void assertRow(ListView list, int position, String points, String action, int icon) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a new row, so the check does not depend on
        // rows the ListView has already laid out.
        View row = adapter.getView(position, null, list);
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.contains(points) && shown.contains(action));
        ImageView image = (ImageView) row.findViewById(R.id.integral_listview_icon);
        // The icon is matched by the resource id its drawable was created from, not by drawable
        // instance.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * Counts exact matches only; a text that merely contains the string is not counted.
     */
    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts)
            if (t.equals(text))
                n++;
        return n;
    }
}
