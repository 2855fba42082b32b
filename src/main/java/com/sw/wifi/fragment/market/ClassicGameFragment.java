/*
 * Shows a paged game list filled by AppIndexTask with flag "JD", dispatched through TaskManager. A
 * successful result on page 1 replaces games; later pages are appended to it. Pull-to-load is
 * turned off once games reaches the task's total row count. Download events from the base
 * fragment's receiver redraw the whole list on size changes and refresh a single AppInfo item on
 * state changes. Tapping an item records an EventStats event and opens AppDetailActivity with that
 * AppInfo.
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
import com.valvotro.android.view.xlistview.IXListViewListener;
import com.valvotro.android.view.xlistview.XListView;
import com.valvotro.android.view.xlistview.OnXScrollListener;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.fragment.BaseFragment;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppIndexTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;

import java.util.ArrayList;

public class ClassicGameFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, IXListViewListener,
		OnXScrollListener {

	XListView listView;
	private int page = 1;
	ClassicGameAdapter adapter;
	private AppIndexTask currentTask;
	DownloadManager downloadManager;
	View topView;
	ImageView topImage;

	private String categoryId = "JD";

	/**
	 * Event ids for item clicks. Each of the first five rows has its own id, and all rows from the
	 * sixth onward share the last id.
	 */
	String[] appIds = new String[] { "2056", "2057", "2058", "2059", "2060",
			"2061" };
	
	ArrayList games = new ArrayList();

	@Override
	public void onRefresh() {
		// While a request is pending, a refresh gesture dispatches nothing new. It is still ended
		// by that request's result.
		if (currentTask == null) {
			page = 1;
			currentTask = new AppIndexTask();
			currentTask.setFlag(categoryId);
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
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDownloadStateChanged(DownEntity entity) {
		if( entity instanceof DownApp ){
			AppInfo info = ((DownApp)entity).appInfo;
			adapter.refreshItem(info);
		}
		
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// Only the result of the task stored in currentTask is handled. Others are ignored without
		// clearing it.
		if (currentTask == null || task.getAppId() != currentTask.getAppId()) {
			return;
		}
		if (task.getResultCode() == ResultCode.OK) {
			if (page == 1) {
				games.clear();
			}
			games.addAll(((AppIndexTask) task).getAppList());
			adapter.notifyDataSetChanged();
			// Example: 40 games loaded with totalRows 40 disables load-more. With 20 loaded it
			// stays enabled.
			if (games.size() >= ((AppIndexTask) task).getTotalRows()) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			// Advanced only on success, so a failed load-more retries the same page.
			page++;
		} else {
			Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		currentTask = null;
	}

	@Override
	public void onLoadMore() {
		if (currentTask == null) {
			currentTask = new AppIndexTask();
			currentTask.setFlag(categoryId);
			currentTask.setPage(page);
			TaskManager.getInstance().dispatch(currentTask);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built in onAttach so it exists before onCreateView sets it on the list.
		adapter = new ClassicGameAdapter(this);
		downloadManager = DownloadManager.getInstance(activity
				.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskManager.getInstance().addListener(this);
		registerDownloadReceiver();
		pageName = "ClassicGamePage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.app_index_list_fragment,
				container, false);

		listView = (XListView) rootView.findViewById(R.id.listView);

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the row in front of the games and is skipped. Example: position 3 records
		// appIds[2] and opens games.get(2); position 8 records appIds[5].
		if( position > 0 ){
			if( position-1 < 5){
				EventStats.recordEvent(getActivity(), appIds[position-1]);
			} else {
				EventStats.recordEvent(getActivity(), appIds[5]);
			}
			AppInfo info = (AppInfo) games.get( position - 1 );
			Intent intent = new Intent( getActivity(), AppDetailActivity.class);
			intent.putExtra("AppInfo", info);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws all rows on each resume, so download or install changes made while paused are
		// shown.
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
		// A fragment that already holds games does not reload when it restarts.
		if (games.size() == 0 && currentTask == null) {
			page = 1;
			listView.startRefresh();
		}
	}

	@Override
	public void onXScrolling(View view) {
	}

}
