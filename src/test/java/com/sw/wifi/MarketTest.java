/*
 * Drives the market tab under Robolectric against the test server held by the base class, checking
 * the app list with its paging and refresh, the category pager, topics, app details with
 * screenshots and related apps, and the search screen. The static helpers map data rows to adapter
 * positions by skipping header views, so row 0 is always the first app, whatever header the list
 * carries. A test reaches each new screen through next(), which takes the intent the previous
 * activity started and builds that activity itself. Polling with waitFor lets background loads and
 * server replies land before the assertions run.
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.market.AllAppsActivity;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.AppImageActivity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.fragment.market.SearchActivity;
import com.valvotro.android.util.download.DownloadManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app market tab and the screens it opens. */
public class MarketTest extends AppTestBase {

    /**
     * Registers a package with the shadow package manager, so the app sees it as installed at that
     * version code; the tests pair it with the server's version to expect an open or an update
     * label.
     */
    static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * After the click, one poll with an always-true condition lets the work queued by the tab
     * switch run before the caller inspects the screen.
     */
    static MainTabActivity openTab(AppTestBase test, int tab) {
        MainTabActivity main = test.startApp();
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(tab).performClick();
        waitFor("the tab", () -> true);
        return main;
    }

    /**
     * Counts data rows only: the adapter count minus header and footer views, or 0 while no
     * adapter is set, so callers can poll before the list is filled. For example, 12 adapter items
     * with one header and one footer give 10.
     */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0
                : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Builds a fresh view for the row through the adapter instead of reading a laid-out child, so
     * rows off screen work too; the index is shifted past the headers.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /**
     * performItemClick needs the adapter position that includes the headers, and the item id comes
     * from that same position, so the listener sees what a real tap would give it.
     */
    static void clickRow(ListView lv, int i) {
        int p = lv.getHeaderViewsCount() + i;
        lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
    }

    /**
     * Clicks the last adapter item, which the tests treat as the load-more footer that asks the
     * server for the next page.
     */
    static void loadMore(ListView lv) {
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
    }

    static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    /**
     * Polls until at least one data row exists, so callers never see the list empty before the
     * first page arrives.
     */
    private ListView appList(MainTabActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.xListView);
        waitFor("the app list", () -> rows(lv) > 0);
        return lv;
    }

    @Test
    public void appListPagesAndShowsInstallUpdateOrOpen() {
        install("com.example.chat", 3);   // server's version 3: open
        install("com.example.maps", 2);   // server's version 4: update
        MainTabActivity main = openTab(this, 0);
        ListView lv = appList(main);
        assertEquals(10, rows(lv));
        // Child 0 is the pull-to-refresh header; a height of 0 means it has collapsed after the
        // first load.
        waitFor("the pull header to close", () -> lv.getChildCount() > 0 && lv.getChildAt(0).getHeight() == 0);
        assertEquals(main.getString(R.string.xlistview_header_hint_normal),
                ((TextView) lv.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
        // Same version installed gives the open label, an older installed version gives update,
        // and a package that is not installed gives install.
        assertTrue(texts(row(lv, 0)).containsAll(List.of("快聊", "打开")));
        assertTrue(texts(row(lv, 1)).containsAll(List.of("出行地图", "更新")));
        assertTrue(texts(row(lv, 2)).containsAll(List.of("音乐盒", "安装")));

        loadMore(lv);
        // The second page brings the total from 10 to 12.
        waitFor("the second page", () -> rows(lv) == 12);
        // The count taken here lets the next load-more be shown to send no request once every row
        // is in.
        int asked = server.requestCount("/app/getAppIndex");
        loadMore(lv);   // all rows are in: no further page
        waitFor("a moment", () -> true);
        assertEquals(asked, server.requestCount("/app/getAppIndex"));

        // The next index request fails with HTTP 500; the refresh must then show the network error
        // toast and keep the 12 rows already shown.
        server.failNext("/app/getAppIndex", 500);
        ((com.valvotro.android.view.xlistview.XListView) lv).startRefresh();
        waitFor("the error toast", () -> toastShown("网络异常，请重试"));
        assertEquals(12, rows(lv));
        // Only the draw pass matters, not the pixels, so a 1x1 bitmap is enough to draw the whole
        // decor view into.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor("the pull header to close again", () -> {
            main.getWindow().getDecorView().draw(screen);   // the frames that run its closing scroll
            return lv.getChildAt(0).getHeight() == 0;
        });
    }

    @Test
    public void eachCategoryOpensItsOwnPageAndTabsFollowThePager() {
        MainTabActivity main = openTab(this, 0);
        int[] entries = {R.id.category_a, R.id.category_b, R.id.category_c, R.id.category_d};
        int[] radios = {R.id.recommend_radio, R.id.rank_radio, R.id.category_radio, R.id.new_radio};
        AllAppsActivity all = null;
        // Entry i opens AllAppsActivity on pager page i with radios[i] checked; all keeps the last
        // one opened, which starts on page 3.
        for (int i = 0; i < 4; i++) {
            main.findViewById(entries[i]).performClick();
            all = next(main, AllAppsActivity.class);
            ViewPager pager = (ViewPager) all.findViewById(R.id.viewPager);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(radios[i], ((RadioGroup) all.findViewById(R.id.tabs)).getCheckedRadioButtonId());
        }
        ViewPager pager = (ViewPager) all.findViewById(R.id.viewPager);
        RadioGroup tabs = (RadioGroup) all.findViewById(R.id.tabs);
        // The radio group must follow a page change made on the pager.
        pager.setCurrentItem(1);   // a swipe
        waitFor("the tab to follow", () -> tabs.getCheckedRadioButtonId() == R.id.rank_radio);
        // In the other direction, clicking a radio button moves the pager, here to page 2.
        all.findViewById(R.id.category_radio).performClick();
        waitFor("the pager to follow", () -> pager.getCurrentItem() == 2);
        // the ranking page: apps by downloads, most first
        View rank = pageView(pager, 2);
        ListView ranked = findList(rank);
        // The ranking holds all 12 apps: row 0 has the most downloads and row 11 the fewest.
        waitFor("the ranking", () -> rows(ranked) == 12);
        assertTrue(texts(row(ranked, 0)).contains("美图相机"));
        assertTrue(texts(row(ranked, 1)).contains("健身助手"));
        assertTrue(texts(row(ranked, 11)).contains("快聊"));
    }

    @Test
    public void topicShowsItsHeaderAndDownloadsAll() {
        MainTabActivity main = openTab(this, 0);
        main.findViewById(R.id.category_d).performClick();
        AllAppsActivity all = next(main, AllAppsActivity.class);
        ViewPager pager = (ViewPager) all.findViewById(R.id.viewPager);
        // Page 3, reached from the fourth category entry, lists the topics.
        View page = pageView(pager, 3);
        waitFor("the topics", () -> texts(page).contains("每日推荐"));
        ListView topics = findList(page);
        // Clicks the row view itself, so the row's own click handler opens the topic rather than
        // an item listener.
        row(topics, 0).performClick();
        AppSpecialDetailActivity topic = next(all, AppSpecialDetailActivity.class);
        ListView lv = (ListView) topic.findViewById(R.id.list_view);
        // Adapter position 0 is the topic header, read directly because row() skips headers.
        View header = lv.getAdapter().getView(0, null, lv);
        // The header carries the topic title with its app count, 6, and the download-all button,
        // matching the 6 data rows below it.
        assertTrue(texts(header).containsAll(List.of("每日推荐(6)", "全部下载")));
        assertEquals(6, rows(lv));
        assertTrue(texts(row(lv, 0)).contains("快聊"));
        header.findViewById(R.id.action_btn).performClick();
        assertTrue(toastShown("开始下载..."));
        // every app of the topic (快聊 may already be downloading from an earlier test of this class)
        for (String pkg : List.of("music", "reader", "camera", "video", "fitness"))
            waitFor("the download of " + pkg, () -> server.downloadRequests("com.example." + pkg + ".apk") > 0);
    }

    /** Like follow(), passing over screens the app started meanwhile (the daily sign-in). */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i;
        // Peeks without consuming and drops each intent for another class; the loop stops at the
        // first match or when the queue is empty.
        while ((i = shadowOf(from).peekNextStartedActivity()) != null && !expected.getName().equals(i.getComponent().getClassName()))
            shadowOf(from).getNextStartedActivity();
        // A null intent here means the queue ran out with no match.
        if (i == null)
            throw new AssertionError(expected.getSimpleName() + " did not start");
        // Consumes the matching intent and runs setup(), so the activity is created, started and
        // resumed like a screen the system launched.
        return Robolectric.buildActivity(expected, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static View pageView(ViewPager pager, int i) {
        // Polls until the fragment the adapter returns for page i has a view, because a page's
        // view only exists once the pager has built that page.
        waitFor("page " + i, () -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * Depth-first, pre-order search that returns the view itself if it is a ListView, otherwise
     * the first list found among its descendants, and null when there is none, leaf views
     * included.
     */
    static ListView findList(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void topicWithNoAnswerShowsRetry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSpecialDetailActivity.class);
        // The topic type "99" is built by hand for a topic the test server is not expected to
        // answer, so the screen falls back to its retry view.
        intent.putExtra("SpecialType", "99");
        AppSpecialDetailActivity topic = Robolectric.buildActivity(AppSpecialDetailActivity.class, intent).setup().get();
        View retry = topic.findViewById(R.id.content_layout);
        waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        // Counting before the click proves that the click sends a new request.
        int asked = server.requestCount("/app/getSpecialList");
        retry.performClick();
        waitFor("a second try", () -> server.requestCount("/app/getSpecialList") > asked);
    }

    @Test
    public void appDetailsScreenshotsDescriptionAndRelatedApps() {
        MainTabActivity main = openTab(this, 0);
        ListView lv = appList(main);
        clickRow(lv, 0);
        AppDetailActivity detail = next(main, AppDetailActivity.class);
        // The first thumbnail becoming visible marks that the details have loaded.
        waitFor("the details", () -> detail.findViewById(R.id.thumb0).getVisibility() == View.VISIBLE);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(
                List.of("快聊", "0.15MB", "+10积分", "500人在玩", "更多", "安装")));
        // With the default three screenshots of app 1, thumb2 is shown and thumb3 stays gone; the
        // six-screenshot test below raises this so that thumb4 shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.thumb2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.thumb3).getVisibility());
        TextView desc = (TextView) detail.findViewById(R.id.text_desc);
        // The description stays collapsed to 3 lines until the more control expands it.
        assertEquals(3, desc.getMaxLines());
        detail.findViewById(R.id.text_more).performClick();
        assertTrue(desc.getMaxLines() > 3);

        // Tapping the second thumbnail opens the image viewer at index 1.
        detail.findViewById(R.id.thumb1).performClick();
        AppImageActivity image = next(detail, AppImageActivity.class);
        ViewPager pager = (ViewPager) image.findViewById(R.id.image_pager);
        assertEquals(1, pager.getCurrentItem());
        waitFor("the images", () -> pager.getChildCount() > 0);
        // Tapping an image closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(image.isFinishing());

        // Starting the download also reveals the related-apps panel checked below.
        detail.findViewById(R.id.action_btn).performClick();
        waitFor("the download", () -> toastShown("开始下载..."));
        View related = detail.findViewById(R.id.related_layout);
        assertEquals(View.VISIBLE, related.getVisibility());
        ListView relatedList = findList(related);
        waitFor("related apps", () -> rows(relatedList) > 0);
        assertTrue(texts(row(relatedList, 0)).contains("出行地图"));
        // With the related panel open, back closes the panel instead of finishing the screen.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the panel to close", () -> related.getVisibility() != View.VISIBLE);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void appDetailsWithSixScreenshotsAndNoLauncher() {
        // App id 1 gets six screenshots, so the fifth thumbnail, thumb4, must appear.
        server.app(1).shots = 6;
        install("com.example.chat", 3);   // installed, with no launcher activity
        MainTabActivity main = openTab(this, 0);
        clickRow(appList(main), 0);
        AppDetailActivity detail = next(main, AppDetailActivity.class);
        waitFor("the details", () -> detail.findViewById(R.id.thumb4).getVisibility() == View.VISIBLE);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("打开"));
        // Pressing open for an app with no launcher activity must leave the details screen
        // running.
        detail.findViewById(R.id.action_btn).performClick();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void appDetailsFailedLoadShowsRetry() {
        MainTabActivity main = openTab(this, 0);
        ListView lv = appList(main);
        // Only the next details request fails, so the first load shows retry and the retry
        // succeeds.
        server.failNext("/app/getAppInfo", 500);
        clickRow(lv, 0);
        AppDetailActivity detail = next(main, AppDetailActivity.class);
        View retry = detail.findViewById(R.id.content_layout);
        waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        int asked = server.requestCount("/app/getAppInfo");
        retry.performClick();
        waitFor("the details", () -> detail.findViewById(R.id.thumb0).getVisibility() == View.VISIBLE);
        // The retry sends exactly one more request.
        assertEquals(asked + 1, server.requestCount("/app/getAppInfo"));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void searchScreenClearControlAndBack() {
        MainTabActivity main = openTab(this, 0);
        main.findViewById(R.id.btn_refresh).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        View clear = search.findViewById(R.id.search_clear);
        EditText input = (EditText) search.findViewById(R.id.search_input);
        // The clear control is hidden while the input is empty, shown once text is typed, and
        // hidden again after clearing.
        assertEquals(View.GONE, clear.getVisibility());
        input.setText("音乐");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // The search button leaves the screen in this flow, finishing the activity.
        search.findViewById(R.id.search_button).performClick();
        assertTrue(search.isFinishing());
    }
}
