/*
 * Exercises the market's games tab: a ViewPager of three pages (online, classic, ranking) kept in
 * step with a RadioGroup, the online page's banner slider and header button, a paged game
 * catalogue fetched once the device is online, and promo pages whose WebView downloads APKs.
 * MarketTest's static helpers open tabs, find lists and rows, install packages and load more
 * pages. download() looks up an app by name in DownloadManager's queue and completed list. Tests
 * that start a download close all activities and then cancel it by URL, so it does not run on into
 * later work.
 */
package com.sw.wifi;

import static com.sw.wifi.MarketTest.clickRow;
import static com.sw.wifi.MarketTest.findList;
import static com.sw.wifi.MarketTest.install;
import static com.sw.wifi.MarketTest.loadMore;
import static com.sw.wifi.MarketTest.openTab;
import static com.sw.wifi.MarketTest.row;
import static com.sw.wifi.MarketTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.activity.market.UCGameActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.model.UserInfo;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.view.xlistview.XListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The games tab, its three pages and the promo pages. */
public class GamesTest extends AppTestBase {

    private static ViewPager pager(MainTabActivity main) {
        // pager_holder is the pager whose pages are the games tab's three lists.
        return (ViewPager) main.findViewById(R.id.pager_holder);
    }

    private static View page(MainTabActivity main, int i) {
        return MarketTest.pageView(pager(main), i);
    }

    @Test
    public void onlineGamesBannersCatalogueAndButtons() {
        install("com.example.xianxia", 6);   // server's version 6: open
        install("com.example.sanguo", 1);    // version 3: update
        // The server treats the test device's MAC as online.
        server.setOnline(MAC, true);
        MainTabActivity main = openTab(this, 1);
        View online = page(main, 0);
        ListView lv = findList(online);
        waitFor("the games", () -> rows(lv) == 3);
        assertTrue(texts(row(lv, 0)).containsAll(List.of("仙侠传", "打开")));
        assertTrue(texts(row(lv, 1)).containsAll(List.of("三国志", "更新")));
        assertTrue(texts(row(lv, 2)).containsAll(List.of("龙城战纪", "安装")));
        ViewPager banners = (ViewPager) online.findViewById(R.id.pager);
        // Two banners; the slider advances to the second by itself, without a swipe.
        assertEquals(2, banners.getAdapter().getCount());
        waitFor("the banner to slide", () -> banners.getCurrentItem() == 1);
        List<String> opened = new ArrayList<>();
        // Clicks every banner and collects the class names of the activities started, so the check
        // does not depend on banner order.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(opened.containsAll(List.of(AppSpecialDetailActivity.class.getName(), AppDetailActivity.class.getName())));

        // a download runs as the games tab closes: its queued messages must not reach the destroyed page
        server.setThrottle(300);
        // Row 2, which shows "安装", starts downloading 龙城战纪.
        row(lv, 2).findViewById(R.id.btn_action).performClick();
        waitFor("bytes arrive", () -> download("龙城战纪") != null && download("龙城战纪").downloadedSize > 0);
        // Gives progress messages time to queue up before the activities close.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        closeAll();
        // Idling after the close lets any pending download messages run; the test fails if one of
        // them throws against the destroyed page.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Cancels the download so that it does not keep running into later tests.
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).cancel(download("龙城战纪").url);
    }

    @Test
    public void openOnAGameWithoutLauncherKeepsTheGamesTab() {
        install("com.example.xianxia", 6);   // installed, with no launcher activity
        MainTabActivity main = openTab(this, 1);
        View online = page(main, 0);
        ListView lv = findList(online);
        waitFor("the games", () -> rows(lv) == 3);
        View row = row(lv, 0);
        assertTrue(texts(row).containsAll(List.of("仙侠传", "打开")));
        // With no launcher activity, "打开" launches nothing, and the tab must survive it.
        row.findViewById(R.id.btn_action).performClick();
        ViewPager banners = (ViewPager) online.findViewById(R.id.pager);
        waitFor("the game's banner", () -> banners.getCurrentItem() == 1);
        TextView header = (TextView) online.findViewById(R.id.opButton);
        assertEquals("打开", header.getText().toString());
        header.performClick();
        // The header button for the same game behaves the same way and must not finish the main
        // activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void headerButtonFollowsTheBannerOnScreen() {
        MainTabActivity main = openTab(this, 1);
        View online = page(main, 0);
        ListView lv = findList(online);
        ViewPager banners = (ViewPager) online.findViewById(R.id.pager);
        waitFor("the game's banner", () -> banners.getCurrentItem() == 1);
        server.setThrottle(300);
        row(lv, 0).findViewById(R.id.btn_action).performClick();   // 仙侠传, the banner's game
        banners.setCurrentItem(0);   // a swipe back to the topic
        TextView header = (TextView) online.findViewById(R.id.opButton);
        // For the topic banner the header reads "查看", even though the banner's game has just
        // started downloading.
        assertEquals("查看", header.getText().toString());
        // Over 16384 bytes means several size updates have been reported, each of which could
        // redraw the header.
        waitFor("bytes arrive", () -> download("仙侠传") != null && download("仙侠传").downloadedSize > 16384);
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);   // the page hears of sizes a second late
        // Only while the slider still shows the topic is "查看" still expected; after an automatic
        // slide the header may rightly change.
        if (banners.getCurrentItem() == 0)   // the slider has not moved on
            assertEquals("查看", header.getText().toString());
        closeAll();
        // Idling after closeAll lets leftover progress messages run against the closed page before
        // the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).cancel(download("仙侠传").url);
    }

    @Test
    public void refreshKeepsOneBannerSlider() throws Exception {
        MainTabActivity main = openTab(this, 1);
        View online = page(main, 0);
        XListView lv = (XListView) findList(online);
        ViewPager banners = (ViewPager) online.findViewById(R.id.pager);
        waitFor("the first slide", () -> banners.getCurrentItem() == 1);
        TextView hint = (TextView) lv.findViewById(R.id.xlistview_header_hint_textview);
        lv.startRefresh();
        // The header hint returning to its normal text marks the end of the refresh.
        waitFor("the refresh", () -> hint.getText().toString().equals(main.getString(R.string.xlistview_header_hint_normal)));
        int slides = 0, item = banners.getCurrentItem();
        // Runs for 6.5 s of wall-clock time, sleeping 20 ms and advancing the main looper by 50 ms
        // on each pass, and counts each change of the current banner.
        for (long end = System.currentTimeMillis() + 6500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (banners.getCurrentItem() != item) {
                slides++;
                item = banners.getCurrentItem();
            }
        }
        assertEquals(1, slides);   // one slide each 5 s, 2 s after the refresh
    }

    @Test
    public void onlineTheCataloguesGamesFollowAndPageOn() {
        install("com.example.uc.game1", 10);   // the catalogue's version 10: open
        install("com.example.uc.game2", 1);    // 11: update
        // Limits each catalogue page to five games, so the twelve catalogue games come in pages of
        // 5, 5 and 2.
        server.setGamePageCap(5);
        MainTabActivity main = connect();
        await("the login", () -> server.isOnline(MAC) && AppHelper.getLoginType() != UserInfo.LoginType.LOGINING);
        // The device goes online only after re-association, so the games tab then fetches the
        // catalogue.
        network(true);   // the phone re-associates: the app asks the gateway
        await("online", AppHelper::isOnline);
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(1).performClick();
        ListView lv = findList(page(main, 0));
        // Three games of the tab's own come first, then five catalogue games, so the catalogue
        // starts at row 3.
        waitFor("the catalogue's first page", () -> rows(lv) == 8);
        assertTrue(texts(row(lv, 2)).contains("龙城战纪"));
        assertTrue(texts(row(lv, 3)).containsAll(List.of("精品手游1", "打开")));
        assertTrue(texts(row(lv, 4)).containsAll(List.of("精品手游2", "更新")));
        assertTrue(texts(row(lv, 5)).containsAll(List.of("精品手游3", "安装")));
        loadMore(lv);
        waitFor("the next page", () -> rows(lv) == 13);
        loadMore(lv);
        // 3 own games plus 5 + 5 + 2 catalogue games give 15 rows, ending with 精品手游12 at row 14.
        waitFor("the last page", () -> rows(lv) == 15);
        assertTrue(texts(row(lv, 14)).contains("精品手游12"));
        // One getdata request per catalogue page, three in all.
        assertEquals(3, server.requestCount("/datasync/getdata"));
    }

    /**
     * Shared setup: logs in, goes online and selects the games tab, which is tab 1.
     */
    private MainTabActivity onlineGamesTab() {
        MainTabActivity main = connect();
        await("the login", () -> server.isOnline(MAC) && AppHelper.getLoginType() != UserInfo.LoginType.LOGINING);
        network(true);   // the phone re-associates: the app asks the gateway
        await("online", AppHelper::isOnline);
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(1).performClick();
        return main;
    }

    @Test
    public void refreshedCataloguePagesOnToItsEnd() {
        server.setGamePageCap(5);
        XListView lv = (XListView) findList(page(onlineGamesTab(), 0));
        waitFor("the catalogue's first page", () -> rows(lv) == 8);
        lv.startRefresh();
        // The refresh fetches the first page again (the second getdata request) and must still
        // leave paging able to reach the last page.
        waitFor("the refreshed first page", () -> server.requestCount("/datasync/getdata") == 2 && rows(lv) == 8);
        loadMore(lv);
        waitFor("the next page", () -> rows(lv) == 13);
        loadMore(lv);
        waitFor("the last page", () -> rows(lv) == 15);
    }

    @Test
    public void catalogueGamesWithoutScreenshotsVersionOrPlatformOpen() {
        // These keys are dropped from the server's JSON for the first two catalogue games.
        server.game(0).leaveOut.addAll(List.of("screenshotImageUrls", "versionCode"));
        server.game(1).leaveOut.add("platforms");
        MainTabActivity main = onlineGamesTab();
        ListView lv = findList(page(main, 0));
        waitFor("the catalogue", () -> rows(lv) == 15);
        for (int i = 3; i < 6; i++) {   // 精品手游1 (no screenshots, no version), 2 (no platform), 3 (three screenshots)
            clickRow(lv, i);
            AppDetailActivity detail = MarketTest.next(main, AppDetailActivity.class);
            assertTrue(texts(detail.getWindow().getDecorView()).contains("精品手游" + (i - 2)));
            // Only 精品手游3, the game with screenshots, shows thumb2, and thumb3 stays hidden on all
            // three pages.
            assertEquals(i == 5 ? View.VISIBLE : View.GONE, detail.findViewById(R.id.thumb2).getVisibility());
            assertEquals(View.GONE, detail.findViewById(R.id.thumb3).getVisibility());
        }
    }

    @Test
    public void classicGamesAndRankingPages() {
        MainTabActivity main = openTab(this, 1);
        main.findViewById(R.id.app_tab_b).performClick();
        assertEquals(1, pager(main).getCurrentItem());
        View classic = page(main, 1);
        ListView classicList = findList(classic);
        waitFor("the classic games", () -> rows(classicList) == 3);
        assertTrue(texts(row(classicList, 0)).containsAll(List.of("欢乐棋牌", "安装")));
        main.findViewById(R.id.app_tab_c).performClick();
        ListView rank = findList(page(main, 2));
        waitFor("the ranking", () -> rows(rank) == 6);
        assertTrue(texts(row(rank, 0)).containsAll(List.of("1", "仙侠传")));
        assertTrue(texts(row(rank, 5)).containsAll(List.of("6", "开心消消")));
    }

    private static String page(String url) throws Exception {
        // Fetches the promo page's HTML over HTTP, so the test can read the links the WebView
        // would offer.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void promoPagesDownloadTheirApkAndWalkBack() throws Exception {
        MainTabActivity main = openTab(this, 1);
        View online = page(main, 0);
        // Parallel arrays: the entry button on the online page, and the app name that its promo
        // download queues.
        String[] kinds = {"礼包游戏", "公测游戏"};
        int[] entries = {R.id.wyButton, R.id.ucButton};
        for (int k = 0; k < 2; k++) {
            online.findViewById(entries[k]).performClick();
            UCGameActivity uc = MarketTest.next(main, UCGameActivity.class);
            WebView web = (WebView) uc.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(web);
            String html = page(shadow.getLastLoadedUrl());
            // Extracts the hrefs of the elements with id "apk" and id "other" from the page.
            Matcher apk = Pattern.compile("id=\"apk\" href=\"([^\"]+)\"").matcher(html);
            Matcher other = Pattern.compile("id=\"other\" href=\"([^\"]+)\"").matcher(html);
            assertTrue(apk.find() && other.find());
            // Calls the WebView's download listener as the browser would for an APK link.
            shadow.getDownloadListener().onDownloadStart(apk.group(1), "", "", "application/vnd.android.package-archive", 0);
            String kind = kinds[k];
            waitFor("the download", () -> ShadowToast.showedToast("开始下载...") && queued(kind));
            // Waits until the queue is empty, so the next promo page starts with no download
            // running.
            waitFor("the download to end", () -> DownloadManager.getInstance(uc).getQueue().isEmpty());
            // A non-APK mime type is not downloaded but handed to an ACTION_VIEW intent for the
            // same URL.
            shadow.getDownloadListener().onDownloadStart(other.group(1), "", "", "text/html", 0);
            Intent view = shadowOf(uc).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(other.group(1), view.getDataString());

            // Two history entries give the WebView a page to go back to, so the back key navigates
            // inside it instead of closing the activity.
            shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
            shadow.pushEntryToHistory(other.group(1));
            uc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Exactly one goBack happened, and the activity is still open.
            assertEquals(1, shadow.getGoBackInvocations());
            assertFalse(uc.isFinishing());
        }
    }

    @Test
    public void promoApkLinkWithASlashInItsQueryDownloads() {
        MainTabActivity main = openTab(this, 1);
        page(main, 0).findViewById(R.id.wyButton).performClick();
        UCGameActivity uc = MarketTest.next(main, UCGameActivity.class);
        // The query string contains a slash after the APK's file name.
        String url = "http://a.9game.cn/files/apk/com.example.giftgame.apk?from=/sw2.html";
        shadowOf((WebView) uc.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
        DownloadManager dm = DownloadManager.getInstance(uc);
        waitFor("the download", () -> dm.findCompletedByUrl(url) != null);
        // The package name comes from the APK's file name before the query, not from the text
        // after the query's slash.
        assertEquals("com.example.giftgame", ((DownApp) dm.findCompletedByUrl(url)).appInfo.getPackageName());
    }

    private static boolean queued(String name) {
        return download(name) != null;
    }

    private static DownApp download(String name) {
        DownloadManager dm = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // Searches the queue first and then the completed list, returns the first DownApp whose
        // app name matches, and skips entries of other types.
        List<Object> all = new ArrayList<>(dm.getQueue());
        all.addAll(dm.getCompletedList());
        for (Object o : all)
            if (o instanceof DownApp && name.equals(((DownApp) o).appInfo.getName()))
                return (DownApp) o;
        return null;
    }

    @Test
    public void tabsAndSwipesStayInStep() {
        MainTabActivity main = openTab(this, 1);
        ViewPager pager = pager(main);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_group);
        pager.setCurrentItem(2);   // a swipe
        // A swipe of the pager moves the tab selection to match.
        waitFor("the tab", () -> tabs.getCheckedRadioButtonId() == R.id.app_tab_c);
        main.findViewById(R.id.app_tab_b).performClick();
        // A tab click moves the pager in turn.
        assertEquals(1, pager.getCurrentItem());
        // This broadcast returns the games tab to its first page and first tab.
        main.sendBroadcast(new Intent("com.sw.click.market"));
        waitFor("the first page", () -> pager.getCurrentItem() == 0);
        assertEquals(R.id.app_tab_a, tabs.getCheckedRadioButtonId());
    }
}
