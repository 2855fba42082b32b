/*
 * Checks the connect flow end to end against the local server. Each test sets the server's
 * behaviour (code required, BAC mode, identity mode, online state), starts the app through
 * AppTestBase, and plays the system's part by calling runServices and network at the point where
 * the app waits for them. Progress is read from the visible texts of the status flipper and from
 * the activity the main screen asks to start. await keeps running the main looper and any queued
 * service commands until a condition holds or 15 s pass. Server request counts, Prefs values and
 * notifications confirm the result.
 */
package com.sw.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sw.wifi.activity.AccessPointListActivity;
import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.connecter.KeyCodeActivity;
import com.sw.wifi.activity.connecter.UserCodeActivity;
import com.sw.wifi.activity.setting.BindPhoneActivity;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.service.MainService;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.accesscontrol.ValidateTask;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The connect tab finds the operator's hotspot, joins it, passes the portal login and stays online. */
public class ConnectTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Each test sets this before any helper below reads it. JUnit creates a new instance for every
     * test method, so it never carries over from another test.
     */
    private MainTabActivity main;

    /**
     * Joins the visible texts under the flipper with List.toString, so contains() matches any
     * shown line. Hidden pages are skipped by texts().
     */
    private String status() {
        return String.valueOf(texts(main.findViewById(R.id.connecter_status_flipper)));
    }

    /**
     * The home page counts as shown when the last child of layout_main is visible.
     */
    private boolean homeShown() {
        ViewGroup layout = (ViewGroup) main.findViewById(R.id.layout_main);
        return layout.getChildAt(layout.getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    private void awaitStatus(String text) {
        await("\"" + text + "\" on the status page", () -> status().contains(text));
    }

    private void tapConnect() {
        main.findViewById(R.id.connect_enter_button).performClick();
    }

    private <T extends Activity> T awaitScreen(Class<T> screen) {
        await(screen.getSimpleName(), () -> {
            // peek leaves the intent in place, so follow() can still take it afterwards and launch
            // that screen.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return follow(main, screen);
    }

    private void awaitSuccess() {
        awaitStatus("WiFi连接成功");
        await("the home page", this::homeShown);
    }

    @Test
    public void connectsInAcModeSwitchingWifiOn() {
        // With Wi-Fi off, tapping connect must switch it on. The first status line is already
        // showing right after the click, before any looper run.
        wifi.setWifiEnabled(false);
        main = startApp();
        runServices();
        tapConnect();
        assertTrue(status().contains("正在打开WiFi..."));
        assertTrue(wifi.isWifiEnabled());
        // The supplicant broadcast tells the app that Wi-Fi is ready. Only after it does the
        // status move on to the hotspot search.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true));
        awaitStatus("搜索飞云网络热点...");
        // The app joins by adding a configured network whose SSID is the quoted hotspot name. The
        // test then reports the association itself with network(true).
        await("the app to join the hotspot", () -> wifi.getConfiguredNetworks().stream()
                .anyMatch(c -> ("\"" + HOTSPOT + "\"").equals(c.SSID)));
        network(true);
        awaitSuccess();
        assertEquals(1, server.requestCount("/AC/deviceinfo.cgi"));
        assertEquals(1, server.requestCount("/user/checkmacphone"));
        assertTrue(server.requestCount("/user/login") >= 1);
        assertTrue(server.isOnline(MAC));
        // The default of true makes this assertion pass only if the flag was actually written as
        // false.
        assertFalse(Prefs.getBoolean("is_bac", true));
    }

    @Test
    public void noHotspotOrMissingCode() {
        // With an empty scan list, the attempt stops at the no-hotspot status and never reaches
        // the gateway, so the deviceinfo.cgi count stays 0.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        main = startApp();
        tapConnect();
        awaitStatus("附近没有飞云网络热点");
        assertEquals(0, server.requestCount("/AC/deviceinfo.cgi"));

        server.setNeedsCode(true);
        tapConnect();
        // Reporting the phone as associated lets this second attempt reach the code screen even
        // though the scan list is still empty.
        network(true);
        awaitScreen(KeyCodeActivity.class);
        assertFalse(server.isOnline(MAC));
    }

    @Test
    public void connectsInBacMode() throws Exception {
        server.setBacMode(true);
        server.setNeedsCode(true);
        // another phone has used code 6666 already
        new URL("http://127.0.0.1:" + server.port() + "/AC/login.cgi?mac=02:00:00:00:00:99&acode=6666").openStream().close();
        main = connect();
        KeyCodeActivity keyCode = awaitScreen(KeyCodeActivity.class);
        // The default of false proves the BAC flag was stored as true.
        assertTrue(Prefs.getBoolean("is_bac", false));
        ((EditText) keyCode.findViewById(R.id.qr_code_input)).setText("6666");
        keyCode.findViewById(R.id.confirm_btn).performClick();
        awaitStatus("验证码被使用");
        assertFalse(server.isOnline(MAC));

        server.setNeedsCode(false);
        tapConnect();
        awaitSuccess();
        assertTrue(server.isOnline(MAC));
        // At least four login.cgi requests: this count includes the request sent above for the
        // other MAC.
        assertTrue(server.requestCount("/AC/login.cgi") >= 4);
    }

    @Test
    public void validateInBacModeActivatesTheMac() {
        server.setBacMode(true);
        main = startApp();
        // Waits until activation has stored a positive user id, and only then dispatches the check
        // through TaskManager.
        waitFor("activation", () -> Prefs.getInt("user_id") > 0);
        ValidateTask validate = new ValidateTask();
        validate.setEnabled(true);
        TaskManager.getInstance().dispatch(validate);
        waitFor("the check", () -> "00:1a:2b:3c:4d:5e".equals(Prefs.getString("ac_number")));
        // Only an activation built after the check carries its access controller number.
        waitFor("the activation after the check", () -> "00:1a:2b:3c:4d:5e".equals(server.userByMac(MAC).acNum));
    }

    @Test
    public void entersAccessCode() {
        server.setNeedsCode(true);
        main = connect();
        KeyCodeActivity keyCode = awaitScreen(KeyCodeActivity.class);
        View confirm = keyCode.findViewById(R.id.confirm_btn);
        // Confirm stays disabled while the input is empty. Closing the screen without a code shows
        // the no-code status.
        assertFalse(confirm.isEnabled());
        keyCode.findViewById(R.id.close_btn).performClick();
        awaitStatus("未输入验证码");

        tapConnect();
        keyCode = awaitScreen(KeyCodeActivity.class);
        confirm = keyCode.findViewById(R.id.confirm_btn);
        ((EditText) keyCode.findViewById(R.id.qr_code_input)).setText("   ");
        // Input made only of spaces still leaves confirm disabled.
        assertFalse(confirm.isEnabled());
        ((EditText) keyCode.findViewById(R.id.qr_code_input)).setText(" 8888 ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The typed " 8888 " is stored trimmed, as 8888, with code type 0.
        assertEquals("8888", Prefs.getString("qr_code"));
        assertEquals(0, Prefs.getInt("qr_code_type"));
        awaitSuccess();
        assertTrue(server.isOnline(MAC));
    }

    @Test
    public void secondConnectIsNotTimedOutByTheFirst() throws Exception {
        server.setNeedsCode(true);
        main = connect();
        long due = System.currentTimeMillis() + 31000;   // past the first connect's 30 s timeout
        awaitScreen(KeyCodeActivity.class).findViewById(R.id.close_btn).performClick();
        awaitStatus("未输入验证码");
        server.setNeedsCode(false);
        // network(false) before the tap and network(true) after it make the second attempt a fresh
        // association.
        network(false);   // the phone has left the hotspot: the user connects again
        tapConnect();
        network(true);
        awaitSuccess();
        // Advances the looper in 100 ms steps while sleeping 100 ms of real time, until wall time
        // is past due. Both clocks then run beyond the first attempt's deadline before the status
        // is checked.
        while (System.currentTimeMillis() < due) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Passing status() as the message makes a failure print the page's texts.
        assertFalse(status(), status().contains("连接WiFi失败"));
    }

    @Test
    public void userNumberScreenClosedWithoutNumber() {
        server.setNeedsCode(true);
        // This identity mode sends the user to the user-number screen instead of the key-code
        // screen.
        server.setIdentityMode(1, true);
        main = connect();
        UserCodeActivity userCode = awaitScreen(UserCodeActivity.class);
        userCode.findViewById(R.id.close_btn).performClick();
        awaitStatus("未输入用户编号");
    }

    @Test
    public void scansCode() throws Exception {
        server.setNeedsCode(true);
        main = connect();
        KeyCodeActivity keyCode = awaitScreen(KeyCodeActivity.class);
        keyCode.findViewById(R.id.scan_panel).performClick();
        CaptureActivity capture = follow(keyCode, CaptureActivity.class);
        // Reads the activity's private camera field by reflection so the test can feed preview
        // frames to it.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized width × height × 3/2, a YUV 4:2:0 frame whose first width × height bytes are
        // luminance. For a 640 × 480 preview that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // An all-white frame contains no code, so the capture screen stays open.
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(capture.isFinishing());

        BitMatrix qr = new QRCodeWriter().encode("1234", BarcodeFormat.QR_CODE, 200, 200);
        // Draws the 200 × 200 QR code into the luminance plane at offset (20, 20), dark modules as
        // 0. Row y, column x goes to byte (y + 20) × width + x + 20, so the preview must be at
        // least 220 pixels in each direction.
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                frame[(y + 20) * size.width + x + 20] = (byte) (qr.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Hands the capture result back to the key-code screen with the intent it started. It
        // fills the input with the decoded text, which enables confirm.
        shadowOf(keyCode).receiveResult(shadowOf(keyCode).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("1234", ((EditText) keyCode.findViewById(R.id.qr_code_input)).getText().toString());
        assertTrue(keyCode.findViewById(R.id.confirm_btn).isEnabled());
    }

    @Test
    public void staysOnlineUntilWifiDrops() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        main = connect();
        awaitSuccess();
        // A count of 60 matches the one minute the notification text reports.
        await("the connection time", () -> Prefs.getInt("connect_time") == 60);
        await("the connected notification", () -> shadowOf(notifications).getNotification(203) != null);
        assertEquals("今日已连接0小时01分钟",
                shadowOf(shadowOf(notifications).getNotification(203)).getContentText().toString());

        network(false);
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
        await("the status page", () -> !homeShown());
        assertTrue(status().contains("点击按钮立即上网"));
        assertNull(shadowOf(notifications).getNotification(203));
    }

    @Test
    public void destroyedServiceStopsItsTimers() throws Exception {
        network(true);   // on the hotspot: the start-timer command starts the timers
        ServiceController<MainService> service = Robolectric.buildService(MainService.class,
                new Intent().putExtra("startTimer", "startTimer")).create().startCommand(0, 1);
        waitFor("the connection time", () -> Prefs.getInt("connect_time") == 60);
        // Takes the service's private executor by reflection. awaitTermination returns true only
        // if destroy() shut it down and its tasks ended within 5 s.
        Field pool = MainService.class.getDeclaredField("executor");
        pool.setAccessible(true);
        ExecutorService timers = (ExecutorService) pool.get(service.get());
        service.destroy();
        assertTrue(timers.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void gatewayReportsOffline() {
        main = connect();
        awaitSuccess();
        server.setOnline(MAC, false);
        // The server now marks this MAC offline, so the authstate.cgi query makes the app leave
        // the home page.
        network(true); // the phone re-associates: the app asks the gateway
        await("the status page", () -> !homeShown());
        assertTrue(server.requestCount("/AC/authstate.cgi") >= 1);
        assertTrue(status().contains("点击按钮立即上网"));
    }

    @Test
    public void phoneCheckAsksToVerify() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The phone's subscriber id differs from the one the server holds for this MAC. The app
        // asks for phone verification, opens BindPhoneActivity and never calls /user/login.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001111111111");
        server.setMacPhoneImsi(MAC, "460002222222222");
        main = connect();
        awaitStatus("请验证手机号");
        await("the bind-phone screen", () -> {
            // getNextStartedActivity removes each intent it returns, so every poll looks at the
            // next intent that was started.
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(BindPhoneActivity.class.getName());
        });
        assertEquals(0, server.requestCount("/user/login"));
    }

    @Test
    public void listsHotspotsWithSsidLengths() {
        ScanResult spaced = new ScanResult();
        // Three trailing spaces give a length of 9 and a space count of 3. The hotspot name, at 11
        // characters, gives its own row a length of 11.
        spaced.SSID = "LianWo   ";
        spaced.BSSID = "02:11:22:33:44:66";
        spaced.capabilities = "[ESS]";
        spaced.level = -60;
        ArrayList<ScanResult> results = new ArrayList<>(wifi.getScanResults());
        results.add(spaced);
        shadowOf(wifi).setScanResults(results);
        // Built directly rather than through launch(), so closeAll() does not end it.
        AccessPointListActivity list = Robolectric.buildActivity(AccessPointListActivity.class).setup().get();
        ViewGroup listView = (ViewGroup) list.findViewById(R.id.listView);
        waitFor("the list", () -> listView.getChildCount() == 2);
        String shown = String.valueOf(texts(list.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("热点名称:" + HOTSPOT) && shown.contains("热点长度:11"));
        assertTrue(shown, shown.contains("热点名称:LianWo   ") && shown.contains("热点长度:9") && shown.contains("空格数:3"));
    }

    /**
     * Builds a WPA2-PSK scan result with the given name, BSSID and signal level.
     */
    private static ScanResult secured(String ssid, String bssid, int level) {
        ScanResult sr = new ScanResult();
        sr.SSID = ssid;
        sr.BSSID = bssid;
        sr.capabilities = "[WPA2-PSK-CCMP][ESS]";
        sr.level = level;
        return sr;
    }

    @Test
    public void listsSavedNetworkByItsStrongestScan() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.addNetwork(home);
        ArrayList<ScanResult> results = new ArrayList<>(wifi.getScanResults());
        results.add(secured("Home", "02:11:22:33:44:77", -80));
        results.add(secured("Cafe", "02:11:22:33:44:88", -60));
        results.add(secured("Home", "02:11:22:33:44:99", -50));
        shadowOf(wifi).setScanResults(results);
        AccessPointListActivity list = Robolectric.buildActivity(AccessPointListActivity.class).setup().get();
        ViewGroup listView = (ViewGroup) list.findViewById(R.id.listView);
        // Three rows for four scans means both Home scans share one row.
        waitFor("the list", () -> listView.getChildCount() == 3);
        String shown = String.valueOf(texts(list.getWindow().getDecorView()));
        // Home's strongest scan, at -50, beats Cafe's -60, so Home is listed first.
        assertTrue(shown, shown.indexOf("热点名称:Home") < shown.indexOf("热点名称:Cafe"));
    }
}
