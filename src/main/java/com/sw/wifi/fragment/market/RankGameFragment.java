/*
 * Shows a paged game ranking list with pull-to-refresh and load-more. onRefresh and onLoadMore
 * dispatch an AppListTask for the current sort order, page and category, and currentTask acts as a
 * single in-flight guard. onTaskResult accepts only the result of that task, appends to items,
 * turns load-more off once every row is loaded, and advances page. Download events redraw rows
 * through RankGameListAdapter, and row taps open AppDetailActivity.
 */
package com.sw.wifi.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.view.xlistview.OnXScrollListener;
import com.valvotro.android.view.xlistview.XListView;
import com.valvotro.android.view.xlistview.IXListViewListener;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.fragment.BaseFragment;
import com.sw.wifi.fragment.app.UpdateCallback;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppListTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;

import java.util.ArrayList;

public class RankGameFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnXScrollListener,
		IXListViewListener {

	private UpdateCallback callback;
	ArrayList items;
	RankGameListAdapter adapter;
	View placeholderView;
	ImageView placeholderImage;

	/**
	 * The next page to request. It is reset to 1 on refresh and advanced only after a successful
	 * result.
	 */
	private int page = 1;
	private int category = 1;
	private String sortOrder = "top";
	/**
	 * Non-null while a request is pending. Refresh and load-more do nothing until it is cleared in
	 * onTaskResult, so overlapping requests are never sent.
	 */
	private AppListTask currentTask;
	XListView listView;
	DownloadManager downloader;

	/**
	 * Per-position stat ids for row taps. The array stays empty unless setCategory picks category
	 * 1 or 2, and then taps log only "301".
	 */
	String[] statIds = new String[] {};

	public RankGameFragment() {
		items = new ArrayList();
	}

	@Override
	public void onRefresh() {
		if (currentTask == null) {
			page = 1;
			currentTask = new AppListTask();
			currentTask.setType(sortOrder);
			currentTask.setPage(page);
			currentTask.setClassId(category);
			TaskManager.getInstance().dispatch(currentTask);
		}
	}

	@Override
	public void onViewImage(View placeholderView, ImageView placeholderImage) {
		this.placeholderView = placeholderView;
		this.placeholderImage = placeholderImage;
	}

	@Override
	public void onXScrolling(View view) {
	}

	@Override
	protected void onDownloadStateChanged(DownEntity entity) {
		if (entity instanceof DownApp) {
			AppInfo appInfo = ((DownApp) entity).appInfo;
			adapter.refreshItem(appInfo);
		}
	}

	@Override
	protected void onDownloadSizeChanged(DownEntity entity) {
		// The callback is told only while the category is 1. The list is redrawn in every case.
		if (callback != null && category == 1) {
			callback.onUpdate();
		}
		adapter.notifyDataSetChanged();
	}

	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTaskResult(HttpTask task) {
		if (currentTask != null) {
			// TaskManager delivers every listener's results here, so results whose app id differs
			// from the pending task are ignored.
			if (task.getAppId() != currentTask.getAppId()) {
				return;
			}
			if (task.getResultCode() == ResultCode.OK) {
				// A page-1 result replaces the list, and later pages append to it.
				if (page == 1) {
					items.clear();
				}
				items.addAll(((AppListTask) task).getAppList());
				adapter.notifyDataSetChanged();
				// Load-more stays on until items reaches the total row count the server reports.
				// For example, 20 items against 45 total rows leaves it on.
				if (items.size() >= ((AppListTask) task).getTotalRows()) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				page++;
			} else {
				Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}
			// Both refresh and load-more indicators are stopped and the guard is cleared on
			// success and on failure alike, so the user can try again.
			listView.stopRefresh();
			listView.stopLoadMore();
			currentTask = null;
		}
	}

	@Override
	public void onLoadMore() {
		if (currentTask == null) {
			currentTask = new AppListTask();
			currentTask.setType(sortOrder);
			currentTask.setPage(page);
			currentTask.setClassId(category);
			TaskManager.getInstance().dispatch(currentTask);
		}
	}

	/**
	 * 设置栏目
	 * 
	 * @param category
	 */
	public void setCategory(int category) {
		this.category = category;
		// Any other category keeps the existing statIds.
		switch (this.category) {
		case 1:
			statIds = new String[] { "2035", "2036", "2037", "2038", "2039",
					"2040" };
			break;
		case 2:
			statIds = new String[] { "2062", "2063", "2064", "2065", "2066",
					"2067" };
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		adapter = new RankGameListAdapter(this);
		downloader = DownloadManager.getInstance(activity
				.getApplicationContext());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This pairs with unregister in onDestroy. Skipping it means onTaskResult is never
		// called.
		TaskManager.getInstance().addListener(this);
		registerDownloadReceiver();
		this.pageName = "RankPage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_classic_game, container, false);
		listView = (XListView) rootView.findViewById(R.id.classic_game_list);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		TaskManager.getInstance().removeListener(this);
		unregisterDownloadReceiver();
		currentTask = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 is ignored and items are read at position - 1, so list positions run one
		// ahead of items. Position 1 is items[0] and logs statIds[0], while position 8 logs
		// statIds[5].
		if (position > 0) {
			EventStats.onEvent(getActivity(), "301");

			if (statIds.length > 0) {
				if (position - 1 < 5) {
					EventStats.onEvent(getActivity(), statIds[position - 1]);
				} else {
					EventStats.onEvent(getActivity(), statIds[5]);
				}
			}
			AppInfo info = (AppInfo) items.get(position - 1);
			Intent intent = new Intent(getActivity(), AppDetailActivity.class);
			intent.putExtra("AppInfo", info);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return so that install or download changes made while paused are shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads the first page only when nothing is loaded yet and no request is pending, so
		// coming back to the tab keeps the current list.
		if (items.size() == 0 && currentTask == null) {
			page = 1;
			listView.startRefresh();
		}
	}

}
