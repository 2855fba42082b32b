/*
 * Runs a game list with a banner header. AppIndexTask with flag "WY" supplies the banners and the
 * first app rows, and GameSyncTask pages append further app rows. The header pager is advanced by
 * SliderTimerTask on a single daemon Timer. The header action button shows the current banner's
 * download and install state through updateButton. Download callbacks refresh the list adapter,
 * and they refresh the button when the event's URL matches the banner at currentPos. onLoadMore
 * picks between the next GameSyncTask page and the next AppIndexTask page, and the two task types
 * are handled on separate branches of onTaskResult.
 */
package com.sw.wifi.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.view.NestableViewPager;
import com.valvotro.android.view.xlistview.IXListViewListener;
import com.valvotro.android.view.xlistview.XListView;
import com.valvotro.android.view.xlistview.OnXScrollListener;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.ScreenSize;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.fragment.BaseFragment;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppIndexTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.game.GameSyncTask;
import com.sw.wifi.widget.ScrollBarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Online game page: a banner pager header above a paged game list. After the first index page,
 * further rows come from GameSyncTask pages.
 */
public class OnlineGameFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, IXListViewListener,
		OnXScrollListener {
	private final static String TAG = OnlineGameFragment.class.getSimpleName();
	private int page = 1;
	OnlineGameListAdapter appAdapter;
	private AppIndexTask currentTask;
	private BannerPagerAdapter bannerAdapter;
	DownloadManager downloadManager;
	View topView;
	ImageView topImage;
	/**
	 * Last getTotalRows from AppIndexTask. It is compared with banners plus app rows to decide
	 * load-more.
	 */
	private int totalCount = -1;
	private int cancelColor;
	int installColor;
	Drawable defaultBackground;
	View headerView;

	/**
	 * Next GameSyncTask page. Each dispatch post-increments it, and onRefresh resets it to 1.
	 */
	private int bannerPage = 1;
	/**
	 * -1 until the first GameSyncTask result arrives.
	 */
	private int totalBanners = -1;
	/**
	 * Counts rows appended from GameSyncTask results. A value above 0 makes onLoadMore use the
	 * sync path.
	 */
	private int loadedBanners = 0;
	ArrayList bannerItems = new ArrayList();
	private String appType = "WY";

	/**
	 * Index into bannerItems of the banner on screen. Download callbacks use it to decide whether
	 * the header button concerns the event's app.
	 */
	int currentPos;
	ScrollBarManager scrollBar;
	NestableViewPager viewPager;
	private TimerTask scrollTask;
	/**
	 * A daemon timer, so it does not keep the process alive. onDestroy cancels it, and a cancelled
	 * Timer accepts no new tasks.
	 */
	private Timer timer = new Timer(true);
	TextView headerTitle;
	Button actionButton;
	Handler uiHandler = new Handler();

	String[] appIds = new String[] { "2050", "2051", "2052", "2053", "2054",
			"2055" };

	HashMap positionCache;
	XListView listView;

	View.OnClickListener headerClickListener = new OnlineGameItemClickListener(this);

	ArrayList appList = new ArrayList();

	/**
	 * Sets the header button from the download state and the installed version. Installed versions
	 * are compared with getVersionCode(). -1 means the package is not installed.
	 */
	void updateButton(AppInfo info) {
		// A null result means no download record exists for this URL, and the button then depends
		// only on the installed version.
		DownEntity down = downloadManager.findByUrl(info.getDownloadUrl());
		int installedVersion = -1;
		if (PackageChangeReceiver.installedVersions.containsKey(info
				.getPackageName())) {
			installedVersion = PackageChangeReceiver.installedVersions.get(info
					.getPackageName());
		}
		// States 1 to 4 show cancel with the DownEntity as tag. State 6 shows install when the
		// package is absent, and open when the installed version is at least getVersionCode().
		// Other states change only the tag.
		if (down != null) {
			actionButton.setTag(down);
			switch (down.state) {
			case 1:
			case 2:
			case 3:
			case 4:
				actionButton.setText("取消");
				actionButton.setTextColor(cancelColor);
				actionButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.consush_control_btn_orange_bg));
				break;
			case 6:
				if (installedVersion == -1) {
					actionButton.setText("安装");
					actionButton.setTextColor(installColor);
					actionButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.consush_control_btn_bg));
				} else if (installedVersion >= info.getVersionCode()) {
					actionButton.setText("打开");
					actionButton.setTextColor(cancelColor);
					// The tag becomes the package name in place of the DownEntity.
					actionButton.setTag(info.getPackageName());
					actionButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.consush_control_btn_orange_bg));
				}
				break;
			}
		} else {
			actionButton.setTag(info);
			if (installedVersion == -1) {
				actionButton.setText("安装");
				actionButton.setTextColor(installColor);
				actionButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.consush_control_btn_bg));
			} else if (installedVersion < info.getVersionCode()) {
				actionButton.setText("更新");
				actionButton.setTextColor(installColor);
				actionButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.consush_control_btn_green_bg));
			} else if (installedVersion >= info.getVersionCode()) {
				actionButton.setText("打开");
				actionButton.setTextColor(installColor);
				actionButton.setTag(info.getPackageName());
				actionButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.consush_control_btn_bg));
			}
		}
	}

	@Override
	public void onRefresh() {
		// The banner counters reset even when a request is pending and no new index task is
		// dispatched.
		bannerPage = 1;
		loadedBanners = 0;
		if (currentTask == null) {
			page = 1;
			currentTask = new AppIndexTask();
			currentTask.setFlag(appType);
			currentTask.setPage(1);
			TaskManager.getInstance().dispatch(currentTask);
		}
	}

	@Override
	public void onViewImage(View view, ImageView imageView) {
		topView = view;
		topImage = imageView;
	}

	@Override
	protected void onDownloadSizeChanged(DownEntity entity) {
		appAdapter.notifyDataSetChanged();
		if (entity instanceof DownApp) {
			AppInfo info = ((DownApp) entity).appInfo;
			// The header button is updated only for the banner on screen, when its icon URL matches
			// the download.
			if (bannerItems.size() > 0) {
				for (int i = 0; i < bannerItems.size(); i++) {
					Object obj = bannerItems.get(i);
					if (obj != null && obj instanceof AppInfo) {
						AppInfo appInfo = (AppInfo) obj;
						if (i == currentPos && info.getDownloadUrl().equals(appInfo.getDownloadUrl())) {
							updateButton(appInfo);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onTaskResult(HttpTask t) {
		if (t instanceof AppIndexTask && currentTask != null
				&& t.getAppId() == currentTask.getAppId()) {
			if (t.getResultCode() == ResultCode.OK) {
				// The first sync page is requested only on an OK index result while bannerPage is
				// 1 and the device is online. The post-increment moves bannerPage to 2, so later
				// index results do not request it again.
				if (bannerPage == 1 && AppHelper.isOnline()) {
					TaskManager.getInstance().dispatch(
							new GameSyncTask(bannerPage++));
				}
				if (page == 1) {
					appList.clear();
					bannerItems.clear();
					// The field is replaced by the task's list. The clear above empties the
					// previous list object.
					bannerItems = ((AppIndexTask) t).getBannerList();
					scrollBar.setItems(bannerItems.size(),
							R.drawable.marketandroid_index_cursor_indicator,
							true);
					scrollBar.setCheckPos(0);
					appList = ((AppIndexTask) t).getAppList();
					appAdapter.notifyDataSetChanged();
					bannerAdapter.setItems(bannerItems);
					bannerAdapter.notifyDataSetChanged();
					if (bannerItems != null && bannerItems.size() > 0) {
						// Each page-1 load replaces the slider task on the same timer: first run
						// after 2 seconds, then every 5 seconds.
						if (scrollTask != null) {
							scrollTask.cancel();
						}
						scrollTask = new SliderTimerTask(this);
						timer.schedule(scrollTask, 2000, 5000);
					}
				} else {
					appList.addAll(((AppIndexTask) t).getAppList());
					appAdapter.notifyDataSetChanged();
				}
				totalCount = ((AppIndexTask) t).getTotalRows();
				// Example: 5 banners and 20 apps with totalRows 25 disables load-more.
				if( bannerItems.size()+appList.size() >= totalCount ){
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				page++;
			} else {
				Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			currentTask = null;
		} else if (t instanceof GameSyncTask){
			// Sync results are not matched against a stored task, so every GameSyncTask result is
			// accepted.
			if( t.getResultCode() == ResultCode.OK ){
				GameSyncTask task = (GameSyncTask)t;
				ArrayList list = task.apps;
				totalBanners = task.total;
				// An empty page with a positive total requests the next page at once, without
				// counting anything. Example: total 30 and an empty page 2 dispatches page 3.
				if( list.isEmpty() && totalBanners > 0 ){
					TaskManager.getInstance().dispatch(new GameSyncTask(bannerPage++));
				} else {
					loadedBanners += list.size();
					appList.addAll(list);
					appAdapter.notifyDataSetChanged();
				}
				// Example: loadedBanners 30 with totalBanners 30 disables load-more.
				if( loadedBanners >= totalBanners ){
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}
			// Indicators are stopped only when onLoadMore started this sync. The first sync,
			// started from onTaskResult, follows an index result that already stopped them.
			if( loadingMore ){
				loadingMore = false;
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}
	}

	private boolean loadingMore = false;

	@Override
	public void onLoadMore() {
		// The sync path starts after at least one sync page has added rows, and only while online.
		// It does not check for a sync request already in flight. Otherwise the next AppIndexTask
		// page is requested, guarded by currentTask.
		if( loadedBanners > 0 && AppHelper.isOnline()){
			loadingMore = true;
			TaskManager.getInstance().dispatch(new GameSyncTask(bannerPage++));
		} else {
			if (currentTask == null) {
				currentTask = new AppIndexTask();
				currentTask.setFlag(appType);
				currentTask.setPage(page);
				TaskManager.getInstance().dispatch(currentTask);
			}
		}
	}

	@Override
	protected void onDownloadStateChanged(DownEntity entity) {
		if (entity instanceof DownApp) {
			AppInfo info = ((DownApp) entity).appInfo;
			appAdapter.refreshItem(info);
			if (bannerItems.size() > 0) {
				// Only the banner currently showing is checked, unlike onDownloadSizeChanged, which
				// scans all banners.
				Object obj = bannerItems.get(currentPos);
				if (obj != null && obj instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) obj;
					if (info.getDownloadUrl().equals(appInfo.getDownloadUrl())) {
						updateButton(appInfo);
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		downloadManager = DownloadManager.getInstance(activity
				.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskManager.getInstance().addListener(this);
		// Adapters and colors are set up here, before onCreateView attaches the adapters.
		appAdapter = new OnlineGameListAdapter(this);
		positionCache = new HashMap();
		bannerAdapter = new BannerPagerAdapter(this, getActivity());
		cancelColor = getResources().getColor(R.color.home_list_padding_button);
		installColor = getResources().getColor(R.color.gray_848484);
		defaultBackground = getResources().getDrawable(
				R.drawable.consush_control_btn_bg);
		pageName = "OnlineGamePage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.app_index_list_fragment,
				container, false);

		listView = (XListView) rootView.findViewById(R.id.listView);

		headerView = inflater.inflate(R.layout.banner_wrapper, listView, false);
		RelativeLayout wapperLayout = (RelativeLayout) headerView
				.findViewById(R.id.wapperLayout);

		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) wapperLayout
				.getLayoutParams();
		// The same height is passed to the banner adapter as the image size, together with the
		// screen width.
		lp.height = ScreenSize.getTallHeight(getActivity());
		wapperLayout.setLayoutParams(lp);
		headerTitle = (TextView) headerView.findViewById(R.id.title);
		actionButton = (Button) headerView.findViewById(R.id.opButton);

		LinearLayout wyButton = (LinearLayout) headerView.findViewById(R.id.wyButton);
		LinearLayout ucButton = (LinearLayout) headerView.findViewById(R.id.ucButton);
		wyButton.setOnClickListener( new UCGameOneClickListener(this));
		ucButton.setOnClickListener( new UCGameTwoClickListener(this));
		
	
		scrollBar = (ScrollBarManager) headerView.findViewById(R.id.scrollbar);
		viewPager = (NestableViewPager) headerView.findViewById(R.id.pager);

		bannerAdapter.setImageSize(ScreenSize.getScreenWidth(getActivity()),
				lp.height);
		viewPager.setAdapter(bannerAdapter);
		viewPager.setOnPageChangeListener(new OnlineGamePageChangeListener(this));
		// The header is added before setAdapter, which older Android versions require. With the
		// list's own leading row this gives two rows ahead of appList.
		listView.addHeaderView(headerView);

		listView.setAdapter(appAdapter);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
		currentTask = null;
		if (scrollTask != null) {
			scrollTask.cancel();
		}
		if (timer != null) {
			// Cancelling the timer ends the slider for good, because a cancelled Timer cannot be
			// rescheduled.
			timer.cancel();
		}
		
		if (bannerAdapter != null) {
			bannerAdapter.recycle();
			bannerAdapter = null;
		}
		if (viewPager != null) {
			viewPager = null;
		}
		if (bannerItems != null) {
			bannerItems.clear();
			bannerItems = null;
		}
		System.gc();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every item click records "301" as well. Example: position 2 records appIds[0] and opens
		// appList.get(0); position 9 records appIds[5].
		if( position > 1  ){
			EventStats.recordEvent(getActivity(), "301");
			if( position-2<5){
				EventStats.recordEvent(getActivity(), appIds[position-2]);
			} else {
				EventStats.recordEvent(getActivity(), appIds[5]);
			}
			AppInfo info = (AppInfo) appList.get( position - 2 );
			Intent intent = new Intent( getActivity(), AppDetailActivity.class);
			intent.putExtra("AppInfo", info);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The download receiver is registered only between onResume and onPause, so events that
		// arrive while paused are not seen.
		unregisterDownloadReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerDownloadReceiver();
		appAdapter.notifyDataSetChanged();
		if( bannerItems.size()>0 ){
			// The indicator is reset to the first dot on every resume that has banners.
			positionCache.clear();
			bannerAdapter.notifyDataSetChanged();
			scrollBar.setItems(bannerItems.size(),
					R.drawable.marketandroid_index_cursor_indicator,
					true);
			scrollBar.setCheckPos(0);
		}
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
		// Only an empty list with no pending index request triggers a refresh when the fragment
		// starts.
		if (appList.size() == 0 && currentTask == null) {
			page = 1;
			listView.startRefresh();
		}
	}

	@Override
	public void onXScrolling(View view) {
	}

}
