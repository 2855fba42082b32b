/*
 * Drives the app's download flow end to end against the test server: a tap on an app-list row
 * starts a download, progress shows on the row and on the detail page, and a finished file raises
 * an install prompt. The helpers read DownloadManager's record for an APK URL and poll the UI or
 * the server until a condition holds. restartProcess clears the manager's static instance, so the
 * next getInstance builds a new manager; freshProcess does this before each test. The tests cover
 * pause and resume by byte range, install rewards and APK deletion, the downloads screen,
 * restarts, retries after server errors, and DBHelper record updates.
 */
package com.sw.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.DownloadActivity;
import com.sw.wifi.common.Prefs;
import com.valvotro.android.util.download.DBHelper;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownloadsTest extends AppTestBase {

    /**
     * Each is used both as the APK file name in url() and as the installed package name in
     * install().
     */
    static final String CHAT = "com.example.chat", MAPS = "com.example.maps";

    @Before
    public void freshProcess() throws Exception {
        // Runs before every test so that a manager left over from an earlier test, with its queue
        // and completed list, cannot leak into this one.
        restartProcess();
    }

    /** What a process restart does to downloads: the manager singleton is built anew from its store. */
    private static void restartProcess() throws Exception {
        // The field is looked up by its name, so renaming DownloadManager's instance field makes
        // this throw NoSuchFieldException.
        Field f = DownloadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String url(String pkg) {
        // The retry tests build the same "/files/apk/<pkg>.apk" path by hand to count requests, so
        // this path and theirs must stay in step.
        return "http://content.service.example/files/apk/" + pkg + ".apk";
    }

    private static DownEntity entity(String pkg) {
        // Returns null when the manager holds no record for the URL, for example after a cancel or
        // after an install that deletes the APK.
        return DownloadManager.getInstance(app()).findByUrl(url(pkg));
    }

    private static int state(String pkg) {
        DownEntity e = entity(pkg);
        // Returns 0 when there is no record, so polls on state() keep running instead of throwing
        // while a record is missing.
        return e == null ? 0 : e.state;
    }

    private static void frames() {
        // Advances the main looper's clock by 300 ms, which runs posted and delayed UI work such
        // as list refreshes and broadcast receivers.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    /** Tab 0 (the app list) once its rows are laid out. */
    private static ListView appList(MainTabActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(0).performClick();
        ListView list = (ListView) main.findViewById(R.id.mainFragment1).findViewById(R.id.xListView);
        // "出行地图" appearing among the list's texts is the sign that the rows have loaded.
        waitFor("the app list", () -> texts(list).contains("出行地图"));
        return list;
    }

    private static View row(ListView list, String name) {
        // Only child views that are currently laid out are searched, so an off-screen row is not
        // found; tests scroll with setSelection before they touch such a row.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name))
                return list.getChildAt(i);
        throw new AssertionError(name + " not in " + texts(list));
    }

    private static Button button(ListView list, String name, int id) {
        // The row is searched again on every call, so a view that the list rebuilt or recycled
        // still yields its current button.
        return (Button) row(list, name).findViewById(id);
    }

    private static void waitForButton(ListView list, String name, int id, String text) {
        // button() is re-evaluated on each poll, so the check follows the row even if the list
        // rebuilds it while waiting.
        waitFor(name + " shows " + text, () -> text.equals(button(list, name, id).getText().toString()));
    }

    /** The installer screen the app asked for last (ACTION_VIEW of an APK), or null. */
    private static Intent installPrompt() {
        Intent i, found = null;
        // Drains every started-activity intent queued so far and keeps only the last APK view
        // intent; the other intents are dropped, so a later getNextStartedActivity will not see
        // them.
        while ((i = shadowOf(app()).getNextStartedActivity()) != null)
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType()))
                found = i;
        return found;
    }

    private static Intent awaitInstallPrompt() {
        // A one-element array lets the lambda hand out the intent it found, because a lambda can
        // capture only effectively final locals.
        Intent[] prompt = {null};
        waitFor("the install prompt", () -> (prompt[0] = installPrompt()) != null);
        return prompt[0];
    }

    private static void downloadWhole(ListView list, String name, String pkg) {
        button(list, name, R.id.app_action_btn).performClick();
        // State 6 is the value every test waits on as the finished download.
        waitFor(name + " downloaded", () -> state(pkg) == 6);
        // Also consumes the prompt's intent, so it does not linger for later assertions on started
        // activities.
        awaitInstallPrompt();
    }

    /** Starts 快聊's download slowly and pauses it once bytes have arrived. */
    private static void pauseMidway(ListView list) {
        server.setThrottle(300);
        button(list, "快聊", R.id.app_action_btn).performClick();
        // Waits for both state 2 and a nonzero byte count, so the pause below leaves a partial
        // file instead of an empty one.
        waitFor("bytes arrive", () -> state(CHAT) == 2 && entity(CHAT).downloadedSize > 0);
        waitForButton(list, "快聊", R.id.app_action_btn, "取消");
        // While the row shows "取消", the same action button pauses the download; the button then
        // reads "继续".
        button(list, "快聊", R.id.app_action_btn).performClick();
        waitFor("paused", () -> state(CHAT) == 3);
        waitForButton(list, "快聊", R.id.app_action_btn, "继续");
    }

    private static void assertWhole(String pkg) throws Exception {
        // A byte-for-byte comparison with the server's APK, which catches a resume that leaves a
        // gap or appends a second full copy.
        assertArrayEquals(server.apkBytes(url(pkg)), Files.readAllBytes(new File(entity(pkg).filePath).toPath()));
    }

    /** The system installs the package and announces it. */
    private static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Makes the shadow package manager report the package as installed with the given
        // versionCode.
        shadowOf(app().getPackageManager()).installPackage(info);
        // The app reacts to this broadcast; the "package:" URI carries the package name.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        frames();
    }

    private DownloadActivity openDownloads(MainTabActivity main) {
        ((View) main.findViewById(R.id.mainFragment1).findViewById(R.id.loading_icon).getParent()).performClick();
        return follow(main, DownloadActivity.class);
    }

    @Test
    public void downloadAnApp() throws Exception {
        MainTabActivity main = startApp();
        ListView list = appList(main);
        // The server's count is read before the download starts, so the end can check that it rose
        // by exactly one.
        int downs = server.app(1).downNum;
        server.setThrottle(1000);
        button(list, "快聊", R.id.app_action_btn).performClick();
        assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
        // A percentage other than "0%" proves that real progress reached the row, not just its
        // initial text.
        waitFor("progress on the row", () -> {
            String p = ((TextView) row(list, "快聊").findViewById(R.id.app_progress_text)).getText().toString();
            return p.endsWith("%") && !p.equals("0%");
        });
        View row = row(list, "快聊");
        // An item click on the downloading row opens its detail page, which must pick up the
        // running progress.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity detail = follow(main, AppDetailActivity.class);
        ProgressBar bar = (ProgressBar) detail.findViewById(R.id.progressBar);
        TextView status = (TextView) detail.findViewById(R.id.status_text);
        waitFor("progress on the detail page", () -> bar.getProgress() > 0 && "暂停".equals(status.getText().toString()));

        waitFor("download done", () -> state(CHAT) == 6);
        Intent prompt = awaitInstallPrompt();
        frames();
        assertWhole(CHAT);
        // The installer is pointed at the same path the record stores, so the prompt opens the
        // downloaded file.
        assertEquals(entity(CHAT).filePath, prompt.getData().getPath());
        assertEquals("立即安装", status.getText().toString());
        assertEquals("安装", button(list, "快聊", R.id.app_action_btn).getText().toString());
        // The server counts the download separately and asynchronously, so this is polled rather
        // than asserted.
        waitFor("the server counts the download", () -> server.app(1).downNum == downs + 1);
    }

    @Test
    public void pauseAndResumeFromTheStoppedByte() throws Exception {
        ListView list = appList(startApp());
        list.setSelection(list.getHeaderViewsCount());   // scrolled: 快聊 is the top row
        frames();
        // Confirms that the scroll took effect before the pause, so the row lookup is exercised on
        // a scrolled list.
        assertEquals(list.getHeaderViewsCount(), list.getFirstVisiblePosition());
        pauseMidway(list);
        long done = entity(CHAT).downloadedSize, total = entity(CHAT).fileSize;
        assertTrue(done > 0 && done < total);
        // The file on disk must hold exactly the downloadedSize bytes, so a resume from that
        // offset continues without a gap or overlap.
        assertEquals(done, new File(entity(CHAT).filePath).length());

        server.setThrottle(0);
        button(list, "快聊", R.id.app_action_btn).performClick();
        waitFor("resumed and done", () -> state(CHAT) == 6);
        // The resume asks for the rest of the file; for example, with done = 40000 and total =
        // 100000 the header is "bytes=40000-99999".
        assertEquals("bytes=" + done + "-" + (total - 1), server.lastRange(CHAT + ".apk"));
        // Exactly two requests, the first one and the resume, so the download did not start over
        // from zero.
        assertEquals(2, server.downloadRequests(CHAT + ".apk"));
        assertWhole(CHAT);
    }

    @Test
    public void resumeFromAServerThatIgnoresRangeGetsTheWholeFile() throws Exception {
        ListView list = appList(startApp());
        pauseMidway(list);
        server.setThrottle(0);
        // The server now sends the whole body instead of the requested range; assertWhole proves
        // the client did not append that body after the bytes it already had.
        server.setIgnoreRange(true);
        button(list, "快聊", R.id.app_action_btn).performClick();
        waitFor("resumed and done", () -> state(CHAT) == 6);
        assertWhole(CHAT);
    }

    @Test
    public void installEarnsPointsOnceAndCanDeleteTheApk() throws Exception {
        MainTabActivity main = startApp();
        ListView list = appList(main);
        downloadWhole(list, "快聊", CHAT);
        File apk = new File(entity(CHAT).filePath);
        int user = Prefs.getInt("user_id");
        int points = server.points(user);
        // With del_apk off, the APK survives installation, so the second install can still check
        // that the file exists.
        Prefs.applyBoolean("del_apk", false);
        // Clears earlier toasts so the wait below sees only the toast that the install produces.
        ShadowToast.reset();

        install(CHAT, server.app(1).versionCode);
        waitFor("the points toast", () -> "恭喜获得10积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(points + 10, server.points(user));
        // The app's stored integral must match the server's new total, 10 more than before.
        assertEquals(points + 10, Prefs.getInt("integral"));

        ShadowToast.reset();
        install(CHAT, server.app(1).versionCode);
        // The second install is still reported to the server, and waiting for that report ensures
        // that the no-toast check runs after the app has handled the broadcast.
        waitFor("the second appinstall", () -> server.installs().size() == 2);
        frames();
        assertEquals("a second install earns nothing", 0, ShadowToast.shownToastCount());
        assertEquals(points + 10, server.points(user));
        assertTrue(apk.exists());

        Prefs.applyBoolean("del_apk", true);
        install(CHAT, server.app(1).versionCode);
        // With del_apk on, installing removes both the manager's record and the APK file, and no
        // points are awarded a third time.
        waitFor("APK and record deleted", () -> entity(CHAT) == null && !apk.exists());
        assertEquals(points + 10, server.points(user));
    }

    @Test
    public void manageDownloads() throws Exception {
        MainTabActivity main = startApp();
        ListView appList = appList(main);
        downloadWhole(appList, "快聊", CHAT);
        // Slows the server so that 出行地图 is still running when the downloads screen opens.
        server.setThrottle(400);
        button(appList, "出行地图", R.id.app_action_btn).performClick();
        waitFor("second download running", () -> state(MAPS) == 2);

        DownloadActivity downloads = openDownloads(main);
        ListView list = (ListView) downloads.findViewById(R.id.list_view);
        frames();
        // The section headers carry their counts; on failure the message shows every text found.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("下载中(1)", "出行地图", "已下载(1)", "快聊")));
        waitForButton(list, "出行地图", R.id.apk_item_action, "取消");
        // As on the app list, the same button toggles between pause ("取消") and resume ("继续").
        button(list, "出行地图", R.id.apk_item_action).performClick();
        waitFor("paused", () -> state(MAPS) == 3);
        waitForButton(list, "出行地图", R.id.apk_item_action, "继续");
        button(list, "出行地图", R.id.apk_item_action).performClick();
        waitFor("resumed", () -> state(MAPS) == 2);

        View running = row(list, "出行地图");
        File part = new File(entity(MAPS).filePath);
        // Calls the long-click listener directly, which the popup's menu hangs on.
        list.getOnItemLongClickListener().onItemLongClick(list, running, list.getPositionForView(running), 0);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertTrue(texts(popup).contains("取消下载"));
        // The primary popup entry is the one labelled "取消下载"; choosing it must remove both the
        // record and the partial file.
        popup.findViewById(R.id.layout_popup_menu_primary).performClick();
        waitFor("cancelled: record and file gone", () -> entity(MAPS) == null && !part.exists());
        frames();
        assertTrue(texts(list).contains("下载中(0)"));

        // Tapping a finished row's button asks for installation again.
        button(list, "快聊", R.id.apk_item_action).performClick();
        awaitInstallPrompt();
        Prefs.applyBoolean("del_apk", false);
        install(CHAT, server.app(1).versionCode);
        // Opens the downloads screen again, so the row is read in the state that follows the
        // install and shows "打开".
        list = (ListView) openDownloads(main).findViewById(R.id.list_view);
        frames();
        waitForButton(list, "快聊", R.id.apk_item_action, "打开");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CHAT);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = CHAT;
        ri.activityInfo.name = CHAT + ".Main";
        // Registers a launcher activity for CHAT, so the open button can resolve a launch intent
        // for the package.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, ri);
        button(list, "快聊", R.id.apk_item_action).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(CHAT, opened.getComponent().getPackageName());
    }

    @Test
    public void longPressOpensThePopupAndNoDetailPage() throws Exception {
        MainTabActivity main = startApp();
        downloadWhole(appList(main), "快聊", CHAT);
        ListView list = (ListView) openDownloads(main).findViewById(R.id.list_view);
        frames();
        View done = row(list, "快聊");
        // A point a third of the way across the row and halfway down, in the list's coordinates,
        // because row.getTop() is relative to the list.
        float x = done.getWidth() / 3f, y = done.getTop() + done.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor("the long press", () -> shadowOf(app()).getLatestPopupWindow() != null);
        // The up event reuses the down time t, so it ends the same gesture that triggered the long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        frames();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        // No activity was started, so releasing after a long press did not also count as a click
        // that opens a page.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void openAnAppWithoutLauncherActivityKeepsTheList() throws Exception {
        MainTabActivity main = startApp();
        downloadWhole(appList(main), "快聊", CHAT);
        Prefs.applyBoolean("del_apk", false);
        install(CHAT, server.app(1).versionCode);
        DownloadActivity downloads = openDownloads(main);
        ListView list = (ListView) downloads.findViewById(R.id.list_view);
        frames();
        waitForButton(list, "快聊", R.id.apk_item_action, "打开");
        // No resolve info is registered for CHAT here, so there is nothing to launch; the screen
        // must stay open rather than finish.
        button(list, "快聊", R.id.apk_item_action).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(downloads.isFinishing());
    }

    @Test
    public void queueSurvivesARestartAndFailuresAreRetried() throws Exception {
        MainTabActivity main = startApp();
        ListView list = appList(main);
        server.setThrottle(2000);
        button(list, "快聊", R.id.app_action_btn).performClick();
        waitFor("bytes stored", () -> {
            // Looks for a size broadcast whose serialized entity already reports bytes, proving
            // that progress was recorded before the restart.
            for (Intent i : shadowOf(app()).getBroadcastIntents())
                if ("com.sw.wifi.download.size".equals(i.getAction())
                        && ((DownEntity) i.getSerializableExtra("com.sw.wifi.download.extra.entity")).downloadedSize > 0)
                    return true;
            return false;
        });
        // the process dies while the download runs (its task only stops at its next read, 2 s on)
        DownloadManager.getInstance(app()).pause(url(CHAT));
        // Clears the manager only after pause has been asked for; the new manager then loads its
        // records from storage.
        restartProcess();
        server.setThrottle(0);

        DownloadActivity downloads = openDownloads(main);
        ListView rows = (ListView) downloads.findViewById(R.id.list_view);
        // The rebuilt manager lists the unfinished record as state 3, with the byte count that was
        // stored.
        assertEquals("unfinished comes back paused", 3, state(CHAT));
        long done = entity(CHAT).downloadedSize;
        assertTrue(done > 0);
        frames();
        assertTrue(texts(rows).containsAll(Arrays.asList("下载中(1)", "快聊", "继续", "已下载(0)")));
        button(rows, "快聊", R.id.apk_item_action).performClick();
        waitFor("resumed and done", () -> state(CHAT) == 6);
        // The resume continues from the stored offset, not from zero.
        assertEquals("bytes=" + done + "-" + (entity(CHAT).fileSize - 1), server.lastRange(CHAT + ".apk"));
        assertWhole(CHAT);

        String path = "/files/apk/" + MAPS + ".apk";
        // Queues six 500 responses for the maps APK, more than one attempt plus its retries use.
        for (int i = 0; i < 6; i++)
            server.failNext(path, 500);
        button(list, "出行地图", R.id.app_action_btn).performClick();
        // One attempt plus three retries consume four of the six queued errors, and the download
        // ends in state 4.
        waitFor("first try and three retries", () -> server.requestCount(path) == 4 && state(MAPS) == 4);
        // Two more seconds without a new request show that no fourth retry is scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(4, server.requestCount(path));
        waitForButton(rows, "出行地图", R.id.apk_item_action, "重试");
    }

    @Test
    public void failedDownloadsEachGetThreeRetriesAfterARestart() throws Exception {
        ListView list = appList(startApp());
        String chat = "/files/apk/" + CHAT + ".apk", maps = "/files/apk/" + MAPS + ".apk";
        // Seven errors each: four are used before the restart and three after it, so every request
        // in this test fails.
        for (int i = 0; i < 7; i++) {
            server.failNext(chat, 500);
            server.failNext(maps, 500);
        }
        button(list, "快聊", R.id.app_action_btn).performClick();
        waitFor("快聊 failed", () -> server.requestCount(chat) == 4 && state(CHAT) == 4);
        button(list, "出行地图", R.id.app_action_btn).performClick();
        waitFor("出行地图 failed", () -> server.requestCount(maps) == 4 && state(MAPS) == 4);
        restartProcess();
        // a new download's scheduling takes up the failed ones again
        list.setSelection(list.getHeaderViewsCount() + 2);
        frames();
        button(list, "音乐盒", R.id.app_action_btn).performClick();
        // After the restart each failed download gets three more attempts, taking each count from
        // 4 to 7, and ends failed again.
        waitFor("three more tries each", () -> server.requestCount(chat) == 7 && server.requestCount(maps) == 7
                && state(CHAT) == 4 && state(MAPS) == 4);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(7, server.requestCount(chat));
        assertEquals(7, server.requestCount(maps));
    }

    @Test
    public void storeUpdatesAndDeletesARecordByItsUrlText() {
        DownEntity saved = new DownEntity();
        saved.url = url(CHAT);
        saved.fileSize = 1000;
        saved.state = 3;
        // Stores a paused record of 1000 bytes with nothing downloaded yet.
        new DBHelper(app()).saveEntity(saved);
        // after a restart the record comes back from the file: its url is equal text in another String
        DownEntity progress = new DownEntity();
        // url(CHAT) builds a new String by concatenation, so this url is equal in text to the
        // saved one but is a different object.
        progress.url = url(CHAT);
        progress.fileSize = 1000;
        progress.downloadedSize = 400;
        progress.state = 3;
        new DBHelper(app()).updateEntity(progress);
        // The update found the stored row: loadUnfinished now reports 400 downloaded bytes.
        assertEquals(400, ((DownEntity) new DBHelper(app()).loadUnfinished().get(0)).downloadedSize);
        new DBHelper(app()).deleteEntity(progress);
        // Deleting by the same URL text leaves no unfinished records.
        assertTrue(new DBHelper(app()).loadUnfinished().isEmpty());
    }
}
