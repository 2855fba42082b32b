/*
 * Robolectric tests for the account screens, run against an in-process server object. Each test
 * first starts the app and waits for activation, meaning a positive stored user_id. It then drives
 * activities by typing into fields and clicking, and checks toasts, stored preferences and the
 * server's records. Waits are written as waitFor calls with a label and a condition; the main
 * looper is advanced explicitly where a countdown matters.
 */
package com.sw.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.setting.AgreementActivity;
import com.sw.wifi.activity.setting.BindPhoneActivity;
import com.sw.wifi.activity.setting.EnterAuthCodeActivity;
import com.sw.wifi.activity.setting.LoginActivity;
import com.sw.wifi.activity.setting.RegistActivity;
import com.sw.wifi.activity.setting.SetPwdActivity;
import com.sw.wifi.common.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register, log in, bind a phone, set a password. */
public class AccountTest extends AppTestBase {

    /**
     * Set by begin, used to reach the Me tab, and replaced when the app is started again.
     */
    private MainTabActivity main;

    private void begin() {
        main = startApp();
        // Prefs.getInt returns -1 for a missing key, so a positive user_id means activation has
        // stored an id.
        waitFor("activation", () -> Prefs.getInt("user_id") > 0);
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        // valueOf turns a missing toast into "null", so comparisons with equals never fail on
        // null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private void waitToast(String text) {
        waitFor("toast " + text, () -> toast().equals(text));
    }

    private RegistActivity register(String name, String pwd) {
        // The agreement box is checked first because the OK button is disabled without it.
        RegistActivity reg = open(RegistActivity.class);
        ((CheckBox) reg.findViewById(R.id.reg_agree)).setChecked(true);
        type(reg, R.id.reg_name, name);
        type(reg, R.id.reg_password, pwd);
        reg.findViewById(R.id.reg_btn_ok).performClick();
        return reg;
    }

    @Test
    public void registerStoresTheUserAndOpensBindPhone() {
        begin();
        RegistActivity reg = open(RegistActivity.class);
        Button ok = reg.findViewById(R.id.reg_btn_ok);
        CheckBox agree = reg.findViewById(R.id.reg_agree);
        agree.setChecked(true);
        assertTrue(ok.isEnabled());
        agree.setChecked(false);
        assertFalse(ok.isEnabled());
        // Passes a null view, then expects the agreement screen to be the next activity started.
        reg.toPrivacy(null);
        follow(reg, AgreementActivity.class);

        register("walker_01", "secret88");
        waitToast("注册成功,获得50积分");
        StandInServer.User u = server.userByName("walker_01");
        assertNotNull(u);
        assertEquals(u.id, Prefs.getInt("user_id"));
        assertEquals("walker_01", Prefs.getString("user_name"));
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The fromPage extra "regist" tells the bind screen that it was opened after registration.
        assertEquals("regist", bind.getStringExtra("fromPage"));
    }

    @Test
    public void registrationRulesAndTakenName() {
        begin();
        // Each case is a name, a password and the expected toast. The rules: name required, not
        // all digits, 4 to 16 characters with Chinese counted twice (the 17-letter name fails);
        // password required, 6 to 16 characters, not one repeated character.
        String[][] cases = {{"", "secret88", "忘了输用户名吧?"}, {"123456", "secret88", "用户名不能是纯数字"},
                {"abc", "secret88", "用户名太短，请输入4-16个字符"}, {"abcdefghijklmnopq", "secret88", "长度不能超过16个字符，中文占两个字符"},
                {"walker", "", "别忘了输入密码"}, {"walker", "abc12", "密码太短，请输入6-16个字符"},
                {"walker", "abcdefghij1234567", "密码长度不能超过16个字符"}, {"walker", "aaaaaaaa", "密码不能全为同一字符"}};
        for (String[] c : cases) {
            // Reset, so that toast() sees only this case's message.
            ShadowToast.reset();
            register(c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        // None of the invalid cases reached the server's registration endpoint.
        assertEquals(0, server.requestCount("/user/userReg"));
        register("walker", "secret88");
        waitToast("注册成功,获得50积分");
        register("walker", "other888");
        // The same name a second time is rejected by the server.
        waitToast("用户名已存在");
    }

    @Test
    public void loginKeepsTheUserAndShowsTheServerMessage() {
        begin();
        register("walker", "secret#8");
        waitToast("注册成功,获得50积分");
        int id = server.userByName("walker").id;
        // -1 is the value Prefs.getInt returns for a missing key.
        Prefs.applyInt("user_id", -1);   // another device's install: nothing known about the account

        RegistActivity reg = open(RegistActivity.class);
        reg.toLogin(null);
        LoginActivity login = follow(reg, LoginActivity.class);
        type(login, R.id.userName, "walker");
        type(login, R.id.editPwd, "wrong888");
        login.login(null);
        waitToast("用户名或密码错误");

        type(login, R.id.editPwd, "secret#8");
        login.login(null);
        waitFor("the login", login::isFinishing);
        assertEquals("the password in the body, not the URL", "POST null", server.lastRequest("/user/userLogin"));
        assertEquals(id, Prefs.getInt("user_id"));
        // The server's point total for the user is stored locally as "integral".
        assertEquals(server.points(id), Prefs.getInt("integral"));
        assertTrue(Prefs.getBoolean("is_logined", false));
    }

    @Test
    public void bindPhoneWithTheSmsCode() {
        begin();
        // Marks the user as logged in directly, without going through the login screen.
        Prefs.applyBoolean("is_logined", true);   // a logged-in account
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab index 4 opens the Me tab, whose phone-binding row the test waits for.
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        waitFor("the Me tab", () -> main.findViewById(R.id.phonebind_ll) != null);
        main.findViewById(R.id.phonebind_ll).performClick();
        BindPhoneActivity bind = follow(main, BindPhoneActivity.class);
        Button next = bind.findViewById(R.id.getVcode);
        // The button that requests the code stays disabled until the consent box is checked.
        assertFalse(next.isEnabled());
        ((CheckBox) bind.findViewById(R.id.chk)).setChecked(true);
        assertTrue(next.isEnabled());
        type(bind, R.id.editPhone, "13812345678");
        next.performClick();
        waitFor("the code screen", bind::isFinishing);
        assertNotNull(server.smsCode("13812345678"));
        EnterAuthCodeActivity enter = follow(bind, EnterAuthCodeActivity.class);
        assertEquals("13812345678", ((TextView) enter.findViewById(R.id.txtPhone)).getText().toString());

        // the countdown blocks resending for 60 s
        Button resend = enter.findViewById(R.id.btnGetAuthcode);
        waitFor("the countdown", () -> !resend.isEnabled());
        assertEquals("重新获取(60)", resend.getText().toString());
        seconds(30);
        assertFalse(resend.isEnabled());
        // After 30 one-second steps the label may read 30 or 31, depending on when the first tick
        // fell.
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("重新获取\\((30|31)\\)"));
        seconds(30);
        assertTrue(resend.isEnabled());
        String first = server.smsCode("13812345678");
        resend.performClick();
        waitFor("a new code", () -> !first.equals(server.smsCode("13812345678")));
        assertFalse(resend.isEnabled());

        // Chooses a code that is sure to differ from the real one, so the wrong-code toast must
        // appear.
        type(enter, R.id.editAuthCode, "000000".equals(server.smsCode("13812345678")) ? "111111" : "000000");
        enter.confirm(null);
        waitToast("验证码错误");
        type(enter, R.id.editAuthCode, server.smsCode("13812345678"));
        enter.confirm(null);
        waitFor("the bind", enter::isFinishing);
        assertEquals("13812345678", server.user(Prefs.getInt("user_id")).phone);
        leaveAndReturn(main);   // back on the Me tab
        // The Me tab masks the middle four digits of the bound number.
        assertEquals("138****5678", ((TextView) main.findViewById(R.id.phone_number_text)).getText().toString());

        // Closing and starting the app again checks that the verified state comes back from the
        // server, not from the open screen.
        closeAll();   // the app started again shows the bound phone as verified
        begin();
        TextView status = main.findViewById(R.id.phone_status_txt);
        waitFor("the verified phone", () -> "手机号码已验证".equals(status.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.phone_bind_txt).getVisibility());
    }

    @Test
    public void setPasswordStoresItAndClosesOnOk() {
        begin();
        SetPwdActivity set = open(SetPwdActivity.class);
        set.setPassword(null);
        assertEquals("请输入密码", toast());
        assertEquals(0, server.requestCount("/user/setPassword"));

        type(set, R.id.edittext_set_pwd, "new#pass1");
        set.setPassword(null);
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button_ok) != null);
        // The server keeps the MD5 of the new password, in the same lower-case hex form this
        // class's md5 helper produces.
        assertEquals(md5("new#pass1"), server.user(Prefs.getInt("user_id")).pwdMd5);
        assertEquals("the password in the body, not the URL", "POST null", server.lastRequest("/user/setPassword"));
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.dialog_common_button_ok).performClick();
        assertTrue(set.isFinishing());
    }

    private static void seconds(int n) {
        // Advances the main looper one second at a time, so each per-second countdown tick runs in
        // turn.
        for (int i = 0; i < n; i++)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 reads the digest as non-negative, and %032x pads leading zeros to 32 hex
            // digits, matching the app's own hex form.
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
