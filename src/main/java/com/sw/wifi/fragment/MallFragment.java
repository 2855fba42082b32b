/*
 * Shows the points shop: a goods list with pull-to-refresh and load-more, and a header with a
 * banner pager, the user's point balance and name read from Prefs. Goods pages come from
 * GoodsListTask results matched to currentTask; login, user-state and install task results only
 * refresh the point balance. Unlike AppFragment, refresh and load-more replace currentTask without
 * waiting for a pending one. Background work runs on a daemon Timer rescheduled in onResume and
 * cancelled in onPause, on a second Timer for the exchange strip, and on uiHandler delayed
 * runnables. A tab-switch receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.sw.wifi.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.DensityUtils;
import com.valvotro.android.util.image.ImageLoader;
import com.valvotro.android.view.xlistview.IXListViewListener;
import com.valvotro.android.view.xlistview.OnXScrollListener;
import com.valvotro.android.view.xlistview.XListView;
import com.sw.wifi.R;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ScreenSize;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppInstallTask;
import com.sw.wifi.task.http.GoodsListTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.LoginTask;
import com.sw.wifi.task.http.UserLoginTask;
import com.sw.wifi.task.http.UserStateTask;
import com.sw.wifi.widget.ScrollBarManager;
import com.sw.wifi.widget.ScrollTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MallFragment extends BaseFragment implements IXListViewListener,
		OnXScrollListener {

	String[] goodsIds = new String[] { "2069", "2070", "2071", "2072", "2073",
			"2074", "2075", "2076", "2077", "2078", "2079" };

	/**
	 * Replaced wholesale by the task's list on page 1 and appended to on later pages; nulled in
	 * onDestroy.
	 */
	ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();

	/**
	 * Cleared and refilled on each page-1 result, then read by the banner pager adapter.
	 */
	ArrayList bannerList = new ArrayList();

	ViewPager bannerPager;

	private GoodsPagerAdapter bannerAdapter = new GoodsPagerAdapter(this);

	private GoodsListAdapter goodsAdapter = new GoodsListAdapter(this);

	SparseArray viewCache = new SparseArray();

	GoodsListTask currentTask;

	private int pageIndex = 1;

	int selectedIndex = 0;

	private TextView userNameText;

	private TextView integralText;

	private XListView listView;

	private ImageView ticketImage;

	private MallEmptyReceiver tabReceiver;

	ScrollBarManager bannerIndicator;

	private LinearLayout bannerContainer;

	View loadingView;

	private View footerView;

	private TextView userNameLabel;

	private View errorView;

	/**
	 * Daemon timer that runs the periodic refreshTask.
	 */
	Timer timer = new Timer(true);

	/**
	 * Handler bound to the looper of the thread that creates the fragment; used for the delayed
	 * retry and reload runnables.
	 */
	Handler uiHandler = new Handler();

	/**
	 * Created once by updateExchangeInfo and cancelled in onDestroy.
	 */
	Timer scrollTimer;

	TimerTask scrollTask;

	private ScrollTextView scrollText;

	TimerTask refreshTask;

	LinearLayout exchangeLayout;

	/**
	 * Entries of the pipe-separated exchange_infos preference.
	 */
	String[] exchangeInfos;

	boolean exchangeVisible;

	/**
	 * The icon and the shadow share one LayoutParams object sized from ScreenSize. The GoodsInfo
	 * is set as the view tag so it can be read back from the view.
	 */
	void bindGoodsItem(View rootView, GoodsInfo goodsInfo) {
		TextView titleText = (TextView) rootView.findViewById(R.id.txt_title);
		TextView priceText = (TextView) rootView.findViewById(R.id.txt_price);
		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.image_icon);
		ImageView shadowView = (ImageView) rootView
				.findViewById(R.id.image_shadow);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.width = ScreenSize.getItemWidth(getActivity());
		layoutParams.height = ScreenSize.getItemHeight(getActivity());
		imageView.setLayoutParams(layoutParams);
		shadowView.setLayoutParams(layoutParams);
		titleText.setText(goodsInfo.getName());
		priceText.setText(String.format("%d积分", goodsInfo.getCost()));
		ImageLoader.displayWithPlaceholder(imageView, goodsInfo.getImageUrl(),
				R.drawable.lazy_list_pic_default);
		rootView.setTag(goodsInfo);
	}

	void setScrollTextFitted(String text) {
		// breakText returns how many characters fit in the strip width.
		int count = scrollText.getPaint().breakText(text, 0, text.length(),
				true, scrollText.getLayoutParams().width, null);
		if (count < text.length()) {
			// When truncated, the text is split two characters before the fit and a marker string
			// is inserted; example: 30 characters with 20 fitting gives the first 18, the marker,
			// then the other 12.
			String start = text.substring(0, count - 2);
			String end = text.substring(count - 2, text.length());
			scrollText.setScrollText(start + "k#" + end);
		} else {
			scrollText.setScrollText(text);
		}
	}

	final void updateExchangeInfo() {
		String exchangeInfo = Prefs.getString("exchange_infos");
		if (!StringUtil.isEmpty(exchangeInfo)) {
			// Returns early until initHeader has found the layout, or when the fragment is
			// detached.
			if (exchangeLayout == null || getActivity() == null) {
				return;
			}

			exchangeLayout = (LinearLayout) findView(R.id.exchange_layout);
			exchangeLayout.setVisibility(View.VISIBLE);

			exchangeLayout.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_down_show));

			int width = getActivity().getResources().getDisplayMetrics().widthPixels;
			// Screen width minus 40 dp; for example 1080 px at density 3 gives 1080 - 120 = 960
			// px.
			width = width
					- DensityUtils.dip2px(getActivity(), 20 + 20);

			if (scrollText == null) {
				scrollText = (ScrollTextView) findView(R.id.scroll_text_strip);
			}
			scrollText.getLayoutParams().width = width;
			// Splits on a literal pipe; "a|b" gives two entries, while "|" gives an empty array
			// because trailing empty strings are dropped, hence the length check.
			exchangeInfos = exchangeInfo.split("\\|");
			// The scroll timer is started only once and runs every 10 seconds.
			if (exchangeInfos.length > 0 && scrollTimer == null) {
				scrollTimer = new Timer();
				scrollTask = new MallBannerTimerTask(this);
				scrollTimer.schedule(scrollTask, 0, 10000);
			}
		} else {
			exchangeLayout.setVisibility(View.GONE);
		}
	}

	private void initHeader() {
		listView = (XListView) findView(R.id.xListView);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View headerView = inflater
				.inflate(R.layout.fragment_mall_header, null);
		RelativeLayout bannerLayout = (RelativeLayout) headerView
				.findViewById(R.id.banner_layout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
		// Banner height comes from ScreenSize, and the adapter is given the screen width by that
		// height so images match the banner.
		layoutParams.height = ScreenSize.getShortHeight(getActivity());
		bannerLayout.setLayoutParams(layoutParams);
		bannerAdapter.setImageSize(ScreenSize.getScreenWidth(getActivity()),
				layoutParams.height);
		bannerPager = (ViewPager) headerView.findViewById(R.id.view_pager);
		bannerPager.setAdapter(bannerAdapter);
		integralText = (TextView) headerView.findViewById(R.id.integral_number);

		int integral = Prefs.getInt("integral");
		bannerIndicator = (ScrollBarManager) headerView
				.findViewById(R.id.banner_indicator);
		// Negative or missing balances are shown as 0.
		integralText.setText(String.valueOf((integral <= 0 ? 0 : integral)));
		userNameText = (TextView) headerView.findViewById(R.id.user_name);

		userNameLabel = (TextView) headerView.findViewById(R.id.user_name_text);
		errorView = findView(R.id.error_container);
		errorView.setOnClickListener(new MallLoadClickListener(this));
		loadingView = findView(R.id.loading_container);

		bannerPager.setOnPageChangeListener(new MallPageChangeListener(this));
		bannerContainer = (LinearLayout) headerView
				.findViewById(R.id.integral_container);
		bannerContainer.setOnClickListener(new IntegralClickListener(this));

		// The header is added before setAdapter, as older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(goodsAdapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		scrollText = (ScrollTextView) findView(R.id.scroll_text_strip);
		ticketImage = (ImageView) findView(R.id.ticket_image);
		ticketImage.setOnClickListener(new BannerCloseListener(this));
		exchangeLayout = (LinearLayout) findView(R.id.exchange_layout);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// Replaces any pending task; no setPage call is made here, unlike onLoadMore.
		currentTask = new GoodsListTask();
		TaskManager.getInstance().dispatch(currentTask);
	}

	@Override
	public void onTaskResult(HttpTask task) {
		super.onTaskResult(task);
		if (currentTask != null && task.getAppId() == currentTask.getAppId()) {
			// 获取商品列表
			if (task.getResultCode() == ResultCode.OK) {
				GoodsListTask goodsListTask = (GoodsListTask) task;
				if (pageIndex == 1) {
					// Page 1 replaces goodsList with the task's list object and rebuilds the
					// banner list.
					goodsList = goodsListTask.getGoodsList();
					ArrayList _bannerList = goodsListTask
							.getBannerList();
					if (bannerList.size() > 0) {
						bannerList.clear();
					}
					bannerList.addAll(_bannerList);
					// The dot indicator is set up only when there is more than one banner.
					if (bannerList.size() > 1) {
						bannerIndicator.setItems(bannerList.size(),
								R.drawable.scrollbar_pgae_dot, true);
						bannerIndicator.setCheckPos(0);
					}
					bannerAdapter.notifyDataSetChanged();
					bannerPager.setCurrentItem(0);
					// Keeps every banner page alive instead of recreating them while swiping.
					bannerPager.setOffscreenPageLimit(bannerList.size());
				} else {
					goodsList.addAll(goodsListTask.getGoodsList());
				}
				bannerAdapter.notifyDataSetChanged();
				goodsAdapter.notifyDataSetChanged();
				if (goodsList.size() >= goodsListTask.getTotalRows()) {
					listView.setPullLoadEnable(false);
					// A footer count below 2 is taken to mean footerView is not attached yet, so
					// it is added at most once; removal below uses the same test.
					if (listView.getFooterViewsCount() < 2) {
						listView.addFooterView(footerView);
					}
				} else {
					if (listView.getFooterViewsCount() >= 2) {
						listView.removeFooterView(footerView);
					}
					listView.setPullLoadEnable(true);
				}
				errorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				// Incremented only on success, so a failed page is retried with the same number.
				pageIndex++;
			} else {
				// On failure the error view is shown; its click listener is set in initHeader.
				errorView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
			listView.stopRefresh();
			listView.stopLoadMore();
		} else if (task instanceof LoginTask
				|| task instanceof UserLoginTask
				|| task instanceof UserStateTask
				|| task instanceof AppInstallTask) {
			// A user-state result, OK or not, schedules MallReloadTask in 5 seconds.
			if (task instanceof UserStateTask) {
				uiHandler.postDelayed(new MallReloadTask(this), 5 * 1000);
			}
			if (task.getResultCode() == ResultCode.OK) {
				int integral = Prefs.getInt("integral");
				integralText.setText(String
						.valueOf((integral <= 0 ? 0 : integral)));
			}
		}
	}

	@Override
	public void onLoadMore() {
		currentTask = new GoodsListTask();
		// Requests the page after the last one loaded successfully.
		currentTask.setPage(pageIndex);
		TaskManager.getInstance().dispatch(currentTask);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskManager.getInstance().addListener(this);
		EventStats.onEvent(getActivity(), "1301");
		// Registered once; onDestroy unregisters it.
		if (tabReceiver == null) {
			tabReceiver = new MallEmptyReceiver(this);
			IntentFilter filter = new IntentFilter("com.sw.switch.tab");
			getActivity().registerReceiver(tabReceiver, filter);
		}
		pageName = "MallPage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mall, container, false);
		setTitle(getString(R.string.title_mall));
		initHeader();
		// The first request is sent as the view is built, with the loading view shown until a
		// result arrives.
		currentTask = new GoodsListTask();
		TaskManager.getInstance().dispatch(currentTask);
		loadingView.setVisibility(View.VISIBLE);
		LayoutInflater inflater2 = LayoutInflater.from(getActivity());
		// Kept detached here and attached by onTaskResult only when the last page has loaded.
		footerView = inflater2.inflate(R.layout.fragment_mall_footer, null);
		footerView.setOnClickListener(new FeedBackClickListener(this));
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
		// Only the exchange strip timer is cancelled here; the periodic refreshTask is cancelled
		// in onPause.
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}

		if (tabReceiver != null) {
			getActivity().unregisterReceiver(tabReceiver);
			tabReceiver = null;
		}
		if (viewCache != null) {
			viewCache.clear();
			viewCache = null;
		}
		if (goodsList != null) {
			goodsList.clear();
			goodsList = null;
		}
		if (bannerList != null) {
			bannerList.clear();
			bannerList = null;
		}
		if (bannerAdapter != null) {
			bannerAdapter.recycleImages();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled TimerTask cannot be scheduled again, so onResume builds a new one each time.
		refreshTask.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();

		bannerAdapter.notifyDataSetChanged();
		int integral = Prefs.getInt("integral");
		integralText
				.setText(String.valueOf((integral <= 0 ? 0 : integral)));
		// Name and label are hidden together when no user name is stored.
		if (StringUtil.isEmpty(Prefs.getString("user_name"))) {
			userNameText.setVisibility(View.GONE);
			userNameLabel.setVisibility(View.GONE);
		} else {
			userNameText.setText(Prefs.getString("user_name"));
			userNameText.setVisibility(View.VISIBLE);
			userNameLabel.setVisibility(View.VISIBLE);
		}

		refreshTask = new MallScrollTimerTask(this);
		// First run after 10 seconds, then every 5 seconds until onPause.
		timer.schedule(refreshTask, 10 * 1000, 5 * 1000);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start posts a MallRetryTask 5 seconds later.
		uiHandler.postDelayed(new MallRetryTask(this), 5 * 1000);
	}

	@Override
	public void onXScrolling(View view) {

	}
}
