package com.sw.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.index.IndexActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.model.UserInfo;
import com.sw.wifi.service.MainService;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServer;

/** Starts the stand-in server and gives every test the same device: Wi-Fi with the operator's hotspot in range. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Scans list this SSID without quotes. network() reports it in double quotes, as the platform
     * does.
     */
    public static final String HOTSPOT = "FeiYun-Free";
    public static final String MAC = "02:00:00:00:00:01";
    protected static StandInServer server;
    /**
     * Kept in launch order. closeAll ends them newest first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private ServiceController<MainService> service;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @Before
    public void resetDevice() {
        // Clears the server's state for each test. The server itself runs for the whole class.
        server.reset();
        // frames only as the clock moves, so endless animations (the loading spinners) don't spin idle() forever
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // One open hotspot (only [ESS]) at -45 dBm on 2412 MHz.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = HOTSPOT;
        hotspot.BSSID = "02:11:22:33:44:55";
        hotspot.capabilities = "[ESS]";
        hotspot.level = -45;
        hotspot.frequency = 2412;
        List<ScanResult> results = new ArrayList<>();
        results.add(hotspot);
        shadowOf(wifi).setScanResults(results);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1: the gateway is the stand-in server
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Wi-Fi is on but not joined: the connection info carries the MAC only, with no SSID or
        // network id.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(MAC);
        shadowOf(wifi).setConnectionInfo(info);
        DeviceInfo.refreshMacAddress(); // the app was created before this device was set
        AppHelper.setLoginType(UserInfo.LoginType.UNKNOW); // statics outlive a test
        ServerConfig.isOnline = false;
    }

    /**
     * In native graphics: the native runtime is loaded, and its JNI class table (java.nio buffers) set up, here on
     * the test thread. Set up first on the app's image threads, it can abort or hang the JVM.
     */
    protected static void loadNativeGraphics() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText("连", 0, 1, new Paint());
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** Ends the activities a test started, as leaving the app would: the process (and its statics) lives on. */
    @After
    public void closeAll() {
        if (service != null) // its timers
            service.withIntent(new Intent().putExtra("stopTimer", "stopTimer")).startCommand(0, 2).destroy();
        // Newest first, as a back stack unwinds.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the test itself
            }
        }
        started.clear();
        // Runs what the teardown posted. This matters because tests also call closeAll() midway,
        // before launching again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds, starts and remembers an activity, so that closeAll() ends it. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Stops and restarts a launched activity, as leaving it for another screen and coming back would. */
    protected void leaveAndReturn(Activity a) {
        // Matched by identity. An activity not started through launch() is left alone.
        for (ActivityController<?> c : started)
            if (c.get() == a)
                c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and waits for the task workers) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock limit of 15 s, because task workers run on real threads that looper time
        // does not move.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            // Each round, 100 ms of looper time runs scheduled main-thread work. The 20 ms real
            // sleep gives worker threads a chance to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher start: splash, its 1.5 s, then the main tab screen. */
    protected MainTabActivity startApp() {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
    }

    protected MainTabActivity startApp(Intent launch) {
        IndexActivity splash = launch(IndexActivity.class, launch);
        // 1.6 s of looper time is just past the splash's 1.5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(1600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No start, or a start of another screen, fails at once instead of leaving the test on the
        // splash.
        if (next == null || !MainTabActivity.class.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("the splash did not start the main screen: " + next);
        // The main screen gets the splash's own intent, so any extras the splash forwarded reach
        // it.
        return launch(MainTabActivity.class, next);
    }

    /** Starts the app and taps connect (Wi-Fi on, not yet joined): the app asks for the hotspot, the phone joins it. */
    protected MainTabActivity connect() {
        MainTabActivity main = startApp();
        runServices();
        // The tap comes before network(true): the app must ask for the hotspot before the phone
        // reports joining it.
        main.findViewById(R.id.connect_enter_button).performClick();
        network(true);
        return main;
    }

    /** The system's part for services: runs the commands sent to MainService. */
    protected void runServices() {
        Intent next;
        // Drains every queued start request. The service is created once and then receives each
        // command in order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null)
                service = Robolectric.buildService(MainService.class, next).create();
            service.withIntent(next).startCommand(0, 1);
        }
    }

    /** waitFor, running the services meanwhile. */
    protected void await(String what, BooleanSupplier condition) {
        // Services run on each round, because the app may send new commands while the test waits.
        waitFor(what, () -> {
            runServices();
            return condition.getAsBoolean();
        });
    }

    /** The system's part for Wi-Fi: the phone is associated with the hotspot (or not) and says so. */
    protected void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        if (up) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setMacAddress(MAC);
            shadowOf(info).setSSID("\"" + HOTSPOT + "\"");
            // Network id 1 and the scanned BSSID mark the phone as associated with that hotspot.
            shadowOf(info).setNetworkId(1);
            shadowOf(info).setBSSID("02:11:22:33:44:55");
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
        // The same NetworkInfo is stored in the connectivity manager and sent in the broadcast, so
        // a receiver that queries again sees the same state.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        // With up false, the earlier connection info stays. Only the connectivity state and the
        // broadcast change.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
    }

    /** Starts the activity that the given one asked for last, with that intent. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // This consumes the queued intent, so a second follow() for the same start fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        return launch(expected, next);
    }

    /** Every visible text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and all their children are skipped, and empty texts are left out, so the
        // list holds only what is shown.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
