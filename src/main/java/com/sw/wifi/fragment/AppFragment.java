/*
 * Shows a paged list of apps with pull-to-refresh and load-more, fetching each page with an
 * AppIndexTask dispatched through the shared TaskManager and applying it in onTaskResult.
 * currentTask guards requests: refresh and load-more dispatch only while it is null, and
 * onTaskResult clears it after handling the matching result. pageIndex is the next page to
 * request; page 1 replaces appList and later pages append to it. A header badge counts pending and
 * not-yet-installed downloads, and the BaseFragment download hooks refresh it along with list
 * rows. onAttach must run before onCreateView, because the adapter and download manager it creates
 * are used there.
 */
package com.sw.wifi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.view.xlistview.IXListViewListener;
import com.valvotro.android.view.xlistview.OnXScrollListener;
import com.valvotro.android.view.xlistview.XListView;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppIndexTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends BaseFragment implements AdapterView.OnItemClickListener, IXListViewListener,
		OnXScrollListener {

	private View filterViewA;

	private View filterViewB;

	private View filterViewC;

	private View filterViewD;

	ImageButton refreshButton;

	XListView listView;

	AppListAdapter adapter;

	DownloadManager downloadManager;

	ImageView loadingIcon;

	/**
	 * Next page to request: reset to 1 on refresh and advanced only after a successful result.
	 */
	private int pageIndex = 1;

	/**
	 * Sent as the flag of every AppIndexTask; nothing in this class changes it from empty.
	 */
	private String keyword = "";
	
	String[] categoryEventIds = new String[] { "2013", "2014", "2015", "2016" };

	/**
	 * Analytics event ids for taps on the first list rows; a tap past the end of the array reuses
	 * the last id.
	 */
	String[] eventIds = new String[] { "2017", "2018", "2019", "2020", "2021","2022" };

	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

	/**
	 * The request in flight, or null; a non-null value blocks new refresh and load-more requests.
	 */
	private AppIndexTask currentTask;

	/**
	 * Badge count is the queue size plus each completed download whose version code is above the
	 * installed one; a package with no entry counts as version -1. Example: 2 queued, 3 completed
	 * with one already installed at the same version, gives 2 + 2 = 4.
	 */
	private void updateDownloadBadge() {
		TextView textView = (TextView) findView(R.id.txt_down_num);
		AnimationHelper.getInstance().playScaleAnimation(textView);
		int count = downloadManager.getQueue().size();
		List<DownApp> list = downloadManager.getCompletedList();
		for (int i = 0; i < list.size(); i++) {
			int installedVersion = -1;
			DownApp app = list.get(i);
			if (PackageChangeReceiver.installedVersions.containsKey(app.appInfo
					.getPackageName())) {
				installedVersion = PackageChangeReceiver.installedVersions
						.get(app.appInfo.getPackageName());
			}
			if (app.appInfo.getVersionCode() > installedVersion) {
				count++;
			}
		}
		if (count > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(String.valueOf(count));
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDownloadStateChanged(DownEntity entity) {
		if (entity instanceof DownApp) {
			AppInfo app = ((DownApp) entity).appInfo;
			adapter.refreshItem(app);
		}
	}

	@Override
	protected void onDownloadSizeChanged(DownEntity entity) {
		updateDownloadBadge();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here so the adapter exists before onCreateView passes it to setAdapter.
		adapter = new AppListAdapter(this);
		downloadManager = DownloadManager.getInstance(activity
				.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for task results; onDestroy removes the listener.
		TaskManager.getInstance().addListener(this);
		registerDownloadReceiver();
		pageName = "AppPage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_app, container, false);
		View header = inflater.inflate(R.layout.fragment_app_header, null);
		listView = (XListView) rootView.findViewById(R.id.xListView);
		// The header is added before setAdapter, as older ListView versions require.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		setTitle("应用");
		showSearchButton();
		// One listener instance serves all four category views.
		CategoryClickListener categoryClickListener = new CategoryClickListener(
				this);
		filterViewA = findView(R.id.category_a);
		filterViewB = findView(R.id.category_b);
		filterViewC = findView(R.id.category_c);
		filterViewD = findView(R.id.category_d);
		filterViewA.setOnClickListener(categoryClickListener);
		filterViewB.setOnClickListener(categoryClickListener);
		filterViewC.setOnClickListener(categoryClickListener);
		filterViewD.setOnClickListener(categoryClickListener);
		loadingIcon = (ImageView) findView(R.id.loading_icon);
		refreshButton = (ImageButton) findView(R.id.btn_refresh);
		updateDownloadBadge();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
		unregisterDownloadReceiver();
		currentTask = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position > 0) {
			EventStats.onEvent(this.getActivity(), "301");
			// positions 0 and 1 are header views
			if (position - 2 < eventIds.length && position - 2 > -1) {
				// Example: position 3 logs eventIds[1]; position 10 is past the six ids and logs
				// the last one.
				EventStats.onEvent(this.getActivity(), eventIds[position - 2]);
			} else {
				EventStats.onEvent(this.getActivity(), eventIds[eventIds.length - 1]);
			}
			// Maps a row to appList by skipping the two header positions, so position 2 opens
			// appList[0].
			if (position - 2 >= 0 && position - 2 < appList.size()) {
				AppInfo appInfo = appList.get(position - 2);
				Intent intent = new Intent(getActivity(),
						AppDetailActivity.class);
				intent.putExtra("AppInfo", appInfo);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("appScreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("appScreen");
		adapter.notifyDataSetChanged();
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
		// Starts a first load only when nothing is shown and no request is pending.
		if (appList.size() == 0 && currentTask == null) {
			pageIndex = 1;
			listView.startRefresh();
		}
		updateDownloadBadge();
		// This task is not stored in currentTask, so onTaskResult applies it only if its app id
		// equals that of the pending request.
		AppIndexTask appIndexTask = new AppIndexTask();
		TaskManager.getInstance().dispatch(appIndexTask);
	}

	@Override
	public void onXScrolling(View view) {

	}

	@Override
	public void onLoadMore() {
		if (currentTask == null) {
			currentTask = new AppIndexTask();
			currentTask.setFlag(keyword);
			currentTask.setPage(pageIndex);
			TaskManager.getInstance().dispatch(currentTask);
		}
	}

	@Override
	public void onRefresh() {
		if (currentTask == null) {
			// Resetting to page 1 makes the result replace appList instead of appending.
			pageIndex = 1;
			AppIndexTask appIndexTask = new AppIndexTask();
			currentTask = appIndexTask;
			appIndexTask.setFlag(keyword);
			appIndexTask.setPage(1);
			TaskManager.getInstance().dispatch(appIndexTask);
		}
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// Results of other tasks, or ones arriving while no request is pending, are ignored.
		if (currentTask != null && task.getAppId() == currentTask.getAppId()) {
			if (task.getResultCode() == ResultCode.OK) {
				if (pageIndex == 1) {
					appList.clear();
				}
				appList.addAll(((AppIndexTask) task).getAppList());
				adapter.notifyDataSetChanged();
				// Load-more is turned off once the list holds every row; for example 40 items of
				// 40 total.
				if (appList.size() >= ((AppIndexTask) task).getTotalRows()) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Incremented only on success, so a failed page is requested again with the same
				// number.
				pageIndex++;
			} else {
				Toast.makeText(getActivity(), "网络异常，请重试",
						Toast.LENGTH_SHORT).show();
			}
			// Both indicators stop whatever the outcome, and clearing currentTask lets the next
			// request go out.
			listView.stopRefresh();
			listView.stopLoadMore();
			currentTask = null;
		}
	}
}
