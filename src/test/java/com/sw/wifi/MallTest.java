/*
 * Robolectric tests for the points mall tab and the screens it opens: categories, the exchange
 * forms, my exchanged goods, the lottery and GoodsInfoActivity. mall() starts the app, waits until
 * the server knows the saved user, switches to tab 3 and returns its goods list. Helpers reach
 * list rows through the HeaderViewListAdapter, two goods to a row, and find views by type and
 * text. WebView pages are driven by fetching their HTML from the server and calling the JavaScript
 * bridge objects with the same arguments the page's script uses. Points, orders and SMS codes are
 * read back from the server to check each form's validation, dialogs and the saved integral.
 */
package com.sw.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.sw.wifi.activity.MainTabActivity;
import com.sw.wifi.activity.mall.ExchangeActivity;
import com.sw.wifi.activity.mall.GoodsDetailActivity;
import com.sw.wifi.activity.mall.GoodsDetailJsBridge;
import com.sw.wifi.activity.mall.GoodsGridActivity;
import com.sw.wifi.activity.mall.ExchangedGoodsActivity;
import com.sw.wifi.activity.mall.GoodsInfoActivity;
import com.sw.wifi.activity.mall.LotteryActivity;
import com.sw.wifi.activity.mall.LotteryJsBridge;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.model.GoodsInfo;
import com.valvotro.android.view.xlistview.XListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The points mall tab, its categories, exchanges, my exchanged goods, the lottery and GoodsInfoActivity. */
public class MallTest extends AppTestBase {

    /**
     * Set only by mall(); tab(), the tab clicks and follow(main, …) depend on it, so mall() must
     * run first in each test.
     */
    private MainTabActivity main;

    /** Starts the app, waits for its user and shows tab 3 (the mall) with its first page of goods. */
    private XListView mall() {
        main = startApp();
        // A user id above zero in Prefs is not enough: the server must also have that user before
        // the mall can load the user's goods and points.
        waitFor("the user", () -> Prefs.getInt("user_id") > 0 && server.user(Prefs.getInt("user_id")) != null);
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(3).performClick();
        XListView list = tab().findViewById(R.id.xListView);
        waitFor("the goods", () -> goodsCount(list) > 0);
        return list;
    }

    private View tab() {
        return main.findViewById(R.id.mainFragment4);
    }

    /**
     * Each wrapped row holds two cells, and the second is hidden when the last row has a single
     * item, so a row adds 2 or 1. For example, 12 goods fill 6 rows of 2, and 11 goods would fill
     * 5 rows of 2 plus one row counting 1.
     */
    private static int goodsCount(ListView list) {
        int n = 0;
        // The wrapped adapter counts only goods rows, leaving out the list's header and footer.
        for (int row = 0; row < items(list).getWrappedAdapter().getCount(); row++)
            n += ((ViewGroup) row(list, row)).getChildAt(1).getVisibility() == View.VISIBLE ? 2 : 1;
        return n;
    }

    private static HeaderViewListAdapter items(ListView list) {
        return (HeaderViewListAdapter) list.getAdapter();
    }

    private static View row(ListView list, int row) {
        HeaderViewListAdapter a = items(list);
        // Builds a fresh row view from the adapter, offset past the headers, instead of taking the
        // one on screen. That row may not be laid out yet.
        return a.getView(a.getHeadersCount() + row, null, list);
    }

    private static View cell(ListView list, int index) {
        // Index 11, for example, is row 5, column 1.
        return ((ViewGroup) row(list, index / 2)).getChildAt(index % 2);
    }

    private static int uid() {
        return Prefs.getInt("user_id");
    }

    /**
     * Blocking HTTP fetch of the whole response, decoded as UTF-8.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ShadowWebView web(Activity activity) {
        // Returns the shadow of the first WebView found in the activity's window.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class, null));
    }

    /** The first view of the type under v, with the given text when text is not null. */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // When text is given, the view is cast to TextView, so the type must be TextView or a
        // subclass such as Button. The walk is depth-first in child order, so the first match in
        // that order wins.
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text)))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null)
                    return f;
            }
        return null;
    }

    /** The goods page of the item, then its exchange button as the page's script calls it. */
    private ExchangeActivity exchangeFrom(GoodsDetailActivity detail, int goodsId) throws Exception {
        String url = web(detail).getLastLoadedUrl();
        // The detail screen must have loaded the goods page for this id before the exchange can be
        // started from it.
        assertTrue(url, url.startsWith("https://content.service.example/web/goodsDetail.html?") && url.contains("goodsId=" + goodsId));
        StandInServer.Goods g = server.goods(goodsId);
        // Rebuilds the exact call the page's script makes, with the name quoted as a JS string.
        // Checking that the page contains it ties the direct bridge call below to what the page
        // really does.
        String call = "Android.toExchange(" + goodsId + "," + g.cost + ",'" + g.name + "'," + g.lotteryType + ")";
        assertTrue(page(url).contains(call));
        ((GoodsDetailJsBridge) web(detail).getJavascriptInterface("Android")).toExchange(goodsId, g.cost, g.name, g.lotteryType);
        // follow() launches the ExchangeActivity that the bridge call started from the detail
        // screen.
        ExchangeActivity exchange = follow(detail, ExchangeActivity.class);
        // Moves the main looper 600 ms ahead so work the exchange screen posts with a delay has
        // run before the test touches its form.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        return exchange;
    }

    /**
     * Skips the mall list: a GoodsInfo carrying only the id is enough for GoodsDetailActivity to
     * load that goods page.
     */
    private ExchangeActivity exchangeScreen(int goodsId) throws Exception {
        GoodsInfo info = new GoodsInfo();
        info.setGoodsId(goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsInfo", info);
        return exchangeFrom(Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get(), goodsId);
    }

    private static void exchange(Activity a) {
        // Finds the submit button by its label; the test fails if no such button is on screen.
        find(a.getWindow().getDecorView(), Button.class, "确认兑换").performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        // The most recent dialog shown. confirmOrder tells the confirm dialog from the next one by
        // identity.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void browseTheMall() {
        XListView list = mall();
        // The first page holds ten goods.
        assertEquals(10, goodsCount(list));
        assertEquals("[10元话费, 1000积分]", texts(cell(list, 0)).toString());
        // The mall's banner pager has two pages.
        assertEquals(2, ((android.support.v4.view.ViewPager) tab().findViewById(R.id.view_pager)).getAdapter().getCount());
        // the header follows the heartbeat: the next one brings the start's sign-in points
        waitFor("the sign-in", () -> Prefs.getInt("integral") == server.points(uid()));
        com.sw.wifi.common.AppHelper.submitHeartbeat();
        TextView points = tab().findViewById(R.id.integral_number);
        waitFor("my points", () -> points.getText().toString().equals(String.valueOf(server.points(uid()))));
        // load more: the list's footer
        HeaderViewListAdapter a = items(list);
        // The footer is the adapter's last position; clicking it loads page 2, which brings the
        // total from 10 to 12.
        a.getView(a.getCount() - 1, null, list).performClick();
        waitFor("page 2", () -> goodsCount(list) == 12);
        assertEquals("[600M流量包, 720积分]", texts(cell(list, 11)).toString());
        // pull to refresh
        list.startRefresh();
        // A refresh drops page 2 and shows page 1 only.
        waitFor("page 1 again", () -> goodsCount(list) == 10);
        // a load error shows the retry view, which reloads
        server.failNext("/mall/goodsList", 500);
        list.startRefresh();
        View error = tab().findViewById(R.id.error_container);
        waitFor("the error view", () -> error.getVisibility() == View.VISIBLE);
        // Clicking the error view reloads the list, which hides the view again and restores the
        // ten goods.
        error.performClick();
        waitFor("the reload", () -> error.getVisibility() == View.GONE);
        assertEquals(10, goodsCount(list));
    }

    @Test
    public void bannerDotAfterPullToRefresh() {
        XListView list = mall();
        ViewGroup dots = tab().findViewById(R.id.banner_indicator);
        View first = dots.getChildAt(0);
        assertTrue(first.isSelected());
        list.startRefresh();
        // The refresh rebuilds the dots, so a different view at index 0 shows the new set has been
        // made; its first dot must again be selected.
        waitFor("the new dots", () -> dots.getChildAt(0) != first);
        assertTrue(dots.getChildAt(0).isSelected());
    }

    @Test
    public void exchangeStripTimerEndsWithTheMall() throws Exception {
        mall();
        server.addPoints(uid(), 1000);
        // Threads alive before the purchase are excluded, so only timers started after it count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        get("/mall/goodsBuy", "goodsId", "5", "gameAccount", "12345678");
        com.sw.wifi.common.AppHelper.submitHeartbeat();
        View strip = tab().findViewById(R.id.exchange_layout);
        waitFor("the exchange strip", () -> strip.getVisibility() == View.VISIBLE);
        List<Thread> timers = new ArrayList<>();
        // java.util.Timer names its thread Timer-N. Non-daemon ones are kept, as they are the
        // threads that must end once the mall closes.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Timer-") && !t.isDaemon())
                timers.add(t);
        assertTrue(!timers.isEmpty());
        closeAll();
        waitFor("the strip's timer to end", () -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void openACategory() {
        XListView list = mall();
        // Cell 2 opens a category grid, not a goods page.
        cell(list, 2).performClick();   // 游戏礼包, a category of two
        GoodsGridActivity grid = follow(main, GoodsGridActivity.class);
        GridView cells = grid.findViewById(R.id.goods_gridview);
        waitFor("the category", () -> cells.getAdapter().getCount() == 2);
        assertEquals("仙侠传礼包", ((GoodsInfo) cells.getAdapter().getItem(0)).getName());
        // the retry keeps the category
        server.failNext("/mall/goodsList", 500);
        // This click reloads the grid and hits the failed request, which leaves the empty view
        // visible; the second click retries.
        grid.findViewById(R.id.empty_view).performClick();
        waitFor("the error", () -> grid.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        grid.findViewById(R.id.empty_view).performClick();
        waitFor("the retry", () -> grid.findViewById(R.id.empty_view).getVisibility() == View.GONE);
        // The retry reloads the same category's two goods, not the whole mall.
        assertEquals(2, cells.getAdapter().getCount());
        assertEquals("仙侠传礼包", ((GoodsInfo) cells.getAdapter().getItem(0)).getName());
    }

    @Test
    public void exchangeWithPhoneAndCode() throws Exception {
        XListView list = mall();
        server.addPoints(uid(), 1500);
        // Read after the top-up, so the later checks measure only the 1000-point cost.
        int before = server.points(uid());
        cell(list, 0).performClick();   // 10元话费, form 1
        GoodsDetailActivity detail = follow(main, GoodsDetailActivity.class);
        ExchangeActivity screen = exchangeFrom(detail, 1);
        View form = screen.getWindow().getDecorView();
        EditText phone = form.findViewById(R.id.phone_edit), code = form.findViewById(R.id.code_edit);
        // Checks come in this order, each with its own toast and no request: empty phone, badly
        // formed phone, missing code.
        exchange(screen);
        assertEquals("请输入手机号", toast());
        phone.setText("12345");
        exchange(screen);
        assertEquals("手机号码格式不正确", toast());
        phone.setText("13912345678");
        exchange(screen);
        assertEquals("请输入验证码", toast());
        Button send = form.findViewById(R.id.get_code_button);
        send.performClick();
        // Sending the code disables the button, which then counts down starting from 59.
        waitFor("the code", () -> !send.isEnabled());
        assertEquals("重新获取(59)", send.getText().toString());
        code.setText(server.mallSmsCode("13912345678"));
        exchange(screen);
        waitFor("the success dialog", () -> dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("兑换成功"));
        // The server's points and the app's saved integral both drop by the goods' 1000-point
        // cost.
        assertEquals(before - 1000, server.points(uid()));
        assertEquals(before - 1000, Prefs.getInt("integral"));
        assertEquals("13912345678", server.orders().get(0).mobile);
        dialog().findViewById(R.id.button_ok).performClick();
        // OK on the success dialog finishes the screen with RESULT_OK. Handing that result to the
        // detail screen finishes it as well.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(detail).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void serverRefusesTheOrder() throws Exception {
        mall();
        // The server refuses goods 2 as sold out, even with a valid phone and code.
        ExchangeActivity soldOut = exchangeScreen(2);
        soldOut.getWindow().getDecorView().<EditText>findViewById(R.id.phone_edit).setText("13912345678");
        soldOut.getWindow().getDecorView().findViewById(R.id.get_code_button).performClick();
        waitFor("the code", () -> server.mallSmsCode("13912345678") != null);
        soldOut.getWindow().getDecorView().<EditText>findViewById(R.id.code_edit).setText(server.mallSmsCode("13912345678"));
        exchange(soldOut);
        waitFor("the refusal", () -> "商品已兑完".equals(toast()));
        // Goods 4 uses the address form and costs more points than the user has, so the server
        // refuses it after the confirm dialog and no order is stored.
        ExchangeActivity poor = exchangeScreen(4);   // 5000 points
        View form = poor.getWindow().getDecorView();
        exchange(poor);
        assertEquals("请输入手机号", toast());
        form.<EditText>findViewById(R.id.phone_edit).setText("13912345678");
        form.<EditText>findViewById(R.id.name_edit).setText("张三");
        form.<EditText>findViewById(R.id.address_edit).setText("北京市海淀区1号");
        exchange(poor);
        Dialog confirm = dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("北京市海淀区1号"));
        confirm.findViewById(R.id.button_yes).performClick();
        waitFor("the refusal", () -> "积分不足".equals(toast()));
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void goodsOfAnotherTypeOpenTheExchangeScreen() throws Exception {
        mall();
        // Changed on the server before the page is fetched, so the page's script and the bridge
        // call both carry type 2.
        server.goods(5).lotteryType = 2;
        ExchangeActivity screen = exchangeScreen(5);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("会员月卡"));
    }

    private static final String CON = "http://content.service.example";

    /** A server request as a page or the app makes it; the values are URL-encoded. */
    private static String get(String path, String... pairs) throws Exception {
        // userId always comes first, taken from Prefs, and pairs are read as name and value. For
        // example, get("/mall/goodsBuy", "goodsId", "5") fetches
        // CON/mall/goodsBuy?userId=<id>&goodsId=5.
        StringBuilder q = new StringBuilder(CON + path + "?userId=" + uid());
        for (int i = 0; i < pairs.length; i += 2)
            q.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        return page(q.toString());
    }

    /** Fills the form, submits it, checks the confirm dialog's rows and confirms; then the success dialog. */
    private void confirmOrder(ExchangeActivity screen, String... shown) {
        // The form must already be valid, so that submitting opens the confirm dialog instead of a
        // toast.
        exchange(screen);
        Dialog confirm = dialog();
        for (String s : shown)
            assertTrue(s, texts(confirm.getWindow().getDecorView()).contains(s));
        confirm.findViewById(R.id.button_yes).performClick();
        // Waits for a dialog other than the confirm one, which shows that the order went to the
        // server and came back.
        waitFor("the order", () -> dialog() != confirm && dialog().isShowing()
                && texts(dialog().getWindow().getDecorView()).contains("订单已提交"));
    }

    @Test
    public void exchangeWithTheOtherForms() throws Exception {
        mall();
        server.addPoints(uid(), 10000);
        int before = server.points(uid());
        // Goods 31 uses form 3, where the area is checked before the account.
        ExchangeActivity game = exchangeScreen(31);   // form 3: area and account
        View form = game.getWindow().getDecorView();
        exchange(game);
        assertEquals("请输入所在区/服", toast());
        form.<EditText>findViewById(R.id.area_edit).setText("华东一区");
        exchange(game);
        assertEquals("请输入游戏账号", toast());
        form.<EditText>findViewById(R.id.account_edit).setText("hero01");
        exchange(game);
        // The first button on the confirm dialog goes back to the form: the dialog closes and no
        // order reaches the server.
        dialog().findViewById(R.id.button_ok).performClick();   // 重新填写: nothing is sent
        assertTrue(!dialog().isShowing() && server.orders().isEmpty());
        confirmOrder(game, "华东一区", "hero01");
        ExchangeActivity post = exchangeScreen(4);   // form 4: consignee, phone, address
        form = post.getWindow().getDecorView();
        form.<EditText>findViewById(R.id.phone_edit).setText("13912345678");
        exchange(post);
        assertEquals("请输入收货人", toast());
        form.<EditText>findViewById(R.id.name_edit).setText("张三");
        exchange(post);
        assertEquals("请输入收货人地址", toast());
        form.<EditText>findViewById(R.id.address_edit).setText("北京市海淀区1号");
        confirmOrder(post, "张三", "13912345678", "北京市海淀区1号");
        ExchangeActivity qq = exchangeScreen(5);   // form 5: QQ
        exchange(qq);
        assertEquals("请输入QQ号码", toast());
        qq.getWindow().getDecorView().<EditText>findViewById(R.id.account_edit).setText("12345678");
        confirmOrder(qq, "12345678");
        // The three orders cost 100 (goods 31), 5000 (goods 4) and 800 (goods 5).
        assertEquals(before - 100 - 5000 - 800, server.points(uid()));
        assertEquals(server.points(uid()), Prefs.getInt("integral"));
        // Orders come back newest first, so index 0 is the QQ order placed last.
        StandInServer.Order o5 = server.orders().get(0), o4 = server.orders().get(1), o3 = server.orders().get(2);
        assertEquals("12345678", o5.gameAccount);
        assertEquals("张三 13912345678 北京市海淀区1号", o4.consignee + " " + o4.mobile + " " + o4.address);
        assertEquals("华东一区 hero01", o3.gameArea + " " + o3.gameAccount);
    }

    @Test
    public void myExchangedGoods() throws Exception {
        mall();
        server.addPoints(uid(), 20000);
        // Nine orders of goods 5 plus three others make twelve: one more page than the first ten.
        for (int i = 0; i < 9; i++)
            get("/mall/goodsBuy", "goodsId", "5", "gameAccount", "5000" + i);
        get("/mall/goodsBuy", "goodsId", "31", "gameArea", "华东一区", "gameAccount", "hero01");
        get("/mall/goodsBuy", "goodsId", "4", "mobile", "13912345678", "consignee", "张三", "address", "北京市海淀区1号");
        get("/mall/send_code", "phone", "13912345678");
        get("/mall/goodsBuy", "goodsId", "1", "mobile", "13912345678", "verfyCode", server.mallSmsCode("13912345678"));
        assertEquals(12, server.orders().size());
        // opened from the Me tab's row; back goes to the mall tab
        ((ViewGroup) main.findViewById(R.id.tabwidget)).getChildAt(4).performClick();
        View row = find(main.findViewById(R.id.mainFragment5), TextView.class, "我的奖品");
        ((View) row.getParent()).performClick();
        ExchangedGoodsActivity mine = follow(main, ExchangedGoodsActivity.class);
        XListView list = mine.findViewById(R.id.exchange_listview);
        waitFor("my goods", () -> items(list).getWrappedAdapter().getCount() == 10);
        StandInServer.Order code = server.orders().get(0);
        // Row 0 is the newest order, goods 1, exchanged for a code.
        assertEquals("[10元话费, " + code.createTime + ", 兑换码]", texts(row(list, 0)).toString());
        assertEquals("未发货", texts(row(list, 1)).get(2));
        HeaderViewListAdapter a = items(list);
        a.getView(a.getCount() - 1, null, list).performClick();
        waitFor("page 2", () -> items(list).getWrappedAdapter().getCount() == 12);
        // Expected dialog contents for rows 0 to 3: the code order's bar code, the postal order,
        // the game order, and the last of the nine goods 5 orders (account 50008, made when i was
        // 8).
        String[][] shown = {{"10元话费兑换码", code.barCode}, {"13912345678", "张三", "北京市海淀区1号"}, {"华东一区", "hero01"},
                {"50008"}};
        for (int i = 0; i < shown.length; i++) {
            // Item positions include the header, so each row's position is offset by the header
            // count.
            list.performItemClick(row(list, i), a.getHeadersCount() + i, 0);
            Dialog d = dialog();
            for (String s : shown[i])
                assertTrue(s + " in " + texts(d.getWindow().getDecorView()), texts(d.getWindow().getDecorView()).contains(s));
            d.findViewById(R.id.button_ok).performClick();
            assertTrue(!d.isShowing());
        }
        mine.findViewById(R.id.goods_back).performClick();
        assertTrue(mine.isFinishing());
        // Back from my goods lands on the mall tab, index 3, even though the screen was opened
        // from tab 4.
        waitFor("the mall tab", () -> ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab() == 3);
    }

    @Test
    public void aFailedLaterPageKeepsMyGoods() throws Exception {
        mall();
        server.addPoints(uid(), 20000);
        // Twelve orders, so a second page exists for the footer to load.
        for (int i = 0; i < 12; i++)
            get("/mall/goodsBuy", "goodsId", "5", "gameAccount", "5000" + i);
        ExchangedGoodsActivity mine = launch(ExchangedGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangedGoodsActivity.class));
        XListView list = mine.findViewById(R.id.exchange_listview);
        waitFor("my goods", () -> items(list).getWrappedAdapter().getCount() == 10);
        server.failNext("/mall/myGoods", 500);
        HeaderViewListAdapter a = items(list);
        View footer = a.getView(a.getCount() - 1, null, list);
        footer.performClick();
        View loading = footer.findViewById(R.id.xlistview_footer_progressbar);
        // The footer's spinner stopping marks the end of the failed load.
        waitFor("the failed page", () -> loading.getVisibility() != View.VISIBLE);
        // After a failed second page, the list and its first ten rows stay, and the empty view
        // stays hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void playTheLottery() throws Exception {
        XListView list = mall();
        // Gives enough points for three draws at 20 each.
        server.addPoints(uid(), 100);
        int before = server.points(uid());
        cell(list, 5).performClick();   // 积分抽奖
        LotteryActivity lottery = follow(main, LotteryActivity.class);
        ShadowWebView web = web(lottery);
        String url = web.getLastLoadedUrl();
        // The lottery page is loaded with the device's MAC address as appMac.
        assertEquals(ServerConfig.lotteryUrl + "?appMac=" + com.sw.wifi.common.DeviceInfo.getMacAddress(), url);
        String html = page(url);
        assertTrue(html.contains("Android.onLotteryFinish(j.result.integral,j.result.timespan)"));
        // the page's draw() three times: nothing, 30 points, a prize
        LotteryJsBridge bridge = (LotteryJsBridge) web.getJavascriptInterface("Android");
        // Pulls the draw URL from the page's x.open('GET', …) call; (?s) lets .* cross line
        // breaks. The URL is relative to the server, so CON is added in front.
        String draw = html.replaceAll("(?s).*x.open\\('GET','([^']*)'.*", "$1");
        for (int i = 0; i < 3; i++) {
            // Each draw's result goes to the bridge exactly as the page passes it.
            JSONObject result = new JSONObject(page(CON + draw)).getJSONObject("result");
            bridge.onLotteryFinish(result.getInt("integral"), result.getInt("timespan"));
        }
        // Three draws cost 60 points, and one of them wins 30 back.
        assertEquals(before - 60 + 30, server.points(uid()));
        assertEquals(before - 60 + 30, Prefs.getInt("integral"));
        // The prizes button loads the prize page, which lists the won prize with its bar code.
        find(lottery.getWindow().getDecorView(), Button.class, "我的奖品").performClick();
        String prizes = web.getLastLoadedUrl();
        assertTrue(prizes, prizes.startsWith(ServerConfig.prizeUrl + "?appMac="));
        assertTrue(page(prizes).contains("5元话费 " + server.orders().get(0).barCode));
        // a link on the lottery host stays inside; one on another host goes to the browser
        android.webkit.WebViewClient client = web.getWebViewClient();
        WebView view = find(lottery.getWindow().getDecorView(), WebView.class, null);
        // A lottery-host URL is handled inside the view, and the last loaded URL stays the lottery
        // page.
        assertTrue(client.shouldOverrideUrlLoading(view, url));
        assertEquals(url, web.getLastLoadedUrl());
        String rules = "http://accounts.service.example/web/agreement.html";
        // A URL on another host starts an ACTION_VIEW intent instead, and the view does not load
        // it.
        assertTrue(client.shouldOverrideUrlLoading(view, rules));
        Intent out = shadowOf(lottery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + rules, out.getAction() + " " + out.getDataString());
        assertEquals(url, web.getLastLoadedUrl());
    }

    @Test
    public void goodsInfoScreen() throws Exception {
        mall();
        server.addPoints(uid(), 1500);
        int before = server.points(uid());
        // The screen fills its labels only from these fields, so no server lookup is needed to
        // open it.
        GoodsInfo info = new GoodsInfo();
        info.setGoodsId(1);
        info.setName("10元话费");
        info.setCost(1000);
        info.setGoodsType(1);
        info.setGoodsNum(20);
        info.setValidDate("2099-12-31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("goodsInfo", info);
        GoodsInfoActivity screen = launch(GoodsInfoActivity.class, intent);
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("10元话费", "所需积分：1000",
                "剩余数量：20", "有效期至：2099-12-31")));
        // With no saved phone, the input form shows and the masked-phone row stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bound_phone_layout).getVisibility());   // no saved phone: type it
        assertEquals(View.GONE, screen.findViewById(R.id.edit_phone_layout).getVisibility());
        // A badly formed phone is refused both when sending a code and when exchanging.
        screen.<EditText>findViewById(R.id.mobile).setText("12345");
        Button send = screen.findViewById(R.id.btn_vcode);
        send.performClick();
        assertEquals("手机号码格式不正确", toast());
        exchange(screen);
        assertEquals("手机号码格式不正确", toast());
        screen.<EditText>findViewById(R.id.mobile).setText("13912345678");
        send.performClick();
        waitFor("the code", () -> !send.isEnabled());
        assertEquals("重新获取(59)", send.getText().toString());
        screen.<EditText>findViewById(R.id.et_vcode).setText(server.mallSmsCode("13912345678"));
        exchange(screen);
        waitFor("the success dialog", () -> dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("兑换成功"));
        assertEquals(before - 1000, server.points(uid()));
        assertEquals("13912345678", server.orders().get(0).mobile);
        // the next time the saved phone shows masked, and 更换号码 brings the form back
        GoodsInfoActivity again = launch(GoodsInfoActivity.class, intent);
        assertEquals(View.GONE, again.findViewById(R.id.bound_phone_layout).getVisibility());
        assertEquals("139****5678", again.<TextView>findViewById(R.id.masked_phone_number).getText().toString());
        find(again.getWindow().getDecorView(), Button.class, "更换号码").performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.bound_phone_layout).getVisibility());
    }
}
