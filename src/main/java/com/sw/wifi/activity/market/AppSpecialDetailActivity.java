/*
 * Shows one app special in a ListView, with a header row above the list of apps. The SpecialInfo
 * either arrives in the intent, or only a "SpecialType" string does, in which case refreshHeader
 * dispatches a GetSpecialListTask. onTaskResult then keeps the first special in the result and
 * calls refreshHeader again to fill the header. Download events redraw the list and badge, and a
 * tap on the retry layout repeats the fetch.
 */
package com.sw.wifi.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.GetSpecialListTask;
import com.sw.wifi.task.http.HttpTask;

import java.util.List;

/**
 * Detail page of a recommended app special and the apps it contains.
 */
public class AppSpecialDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	SpecialInfo specialInfo;
	String specialType;
	GetSpecialListTask specialTask;
	View headerView;
	ListView listView;
	AppSpecialListAdapter adapter;
	LinearLayout loadingLayout;
	LinearLayout retryLayout;
	DownloadManager downloadManager;
	Context context;
	ImageView iconView;

	/**
	 * There are three cases: no data and no task starts a fetch, data present fills the header,
	 * and no data with a task pending does nothing, so repeated onStart calls never dispatch
	 * twice.
	 */
	private void refreshHeader() {
		if (specialInfo == null && specialTask == null) {
			specialTask = new GetSpecialListTask();
			specialTask.setSpecialType(specialType);
			TaskManager.getInstance().dispatch(specialTask);
			loadingLayout.setVisibility(View.VISIBLE);
			retryLayout.setVisibility(View.GONE);
		} else if (specialInfo != null) {
			loadingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.GONE);
			ImageView iconView = (ImageView) headerView.findViewById(R.id.icon);
			ImageLoader.displayWithPlaceholder(iconView, specialInfo.getDesc(), R.drawable.default_app_icon);
			((TextView) headerView.findViewById(R.id.text_name)).setText(String.format("%s(%d)", specialInfo.getTitle(), specialInfo.getApps() == null ? 0 : specialInfo.getApps().size()));
			headerView.findViewById(R.id.action_btn).setOnClickListener(new AppSpecialDownloadAllListener(this, iconView));
			// The value from getType is shown as the download count, with the same scaling by ten
			// thousand: 35,000 becomes "3万".
			String online = specialInfo.getType() > 10000 ? specialInfo.getType() / 10000 + "万" : String.valueOf(specialInfo.getType());
			((TextView) headerView.findViewById(R.id.text_special_count)).setText(String.format("%d积分 | %s次下载", specialInfo.getCount(), online));
			((TextView) headerView.findViewById(R.id.text_special_desc)).setText(specialInfo.getSubtitle());
			adapter.notifyDataSetChanged();
		}
	}

	private void updateDownloadBadge() {
		TextView downloadBadge = (TextView) findViewById(R.id.download_badge);
		AnimationHelper.getInstance().playScaleAnimation(downloadBadge);
		int count = downloadManager.getQueue().size();
		@SuppressWarnings("unchecked")
		List<DownApp> dataList = (List<DownApp>) (List<?>) downloadManager.getCompletedList();
		for (int i = 0; i < dataList.size(); i++) {
			DownApp downApp = dataList.get(i);
			int installedVersion = -1;
			if (PackageChangeReceiver.installedVersions.containsKey(downApp.appInfo.getPackageName())) {
				installedVersion = PackageChangeReceiver.installedVersions.get(downApp.appInfo.getPackageName());
			}
			count = downApp.appInfo.getVersionCode() > installedVersion ? ++count : count;
		}
		if (count > 0) {
			downloadBadge.setVisibility(View.VISIBLE);
			downloadBadge.setText(String.valueOf(count));
		} else {
			downloadBadge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDownloadState(DownEntity state) {
		adapter.notifyDataSetChanged();
		updateDownloadBadge();
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// A result is matched to the pending task by app id, and results for any other task are
		// ignored.
		if (specialTask != null && task.getAppId() == specialTask.getAppId()) {
			if (specialTask.getResultCode() == HttpTask.ResultCode.OK) {
				// An empty list is treated like a failure and shows the retry layout.
				if (((GetSpecialListTask) task).getSpecialList().isEmpty()) {
					loadingLayout.setVisibility(View.GONE);
					retryLayout.setVisibility(View.VISIBLE);
				} else {
					specialInfo = ((GetSpecialListTask) task).getSpecialList().get(0);
					loadingLayout.setVisibility(View.GONE);
					retryLayout.setVisibility(View.GONE);
					refreshHeader();
				}
			} else {
				loadingLayout.setVisibility(View.GONE);
				retryLayout.setVisibility(View.VISIBLE);
			}
			// Clearing the task lets a later refreshHeader, such as a retry tap, dispatch a new
			// one.
			specialTask = null;
		}
	}

	@Override
	protected void onDownloadProgress(DownEntity state) {
		// Only DownApp events refresh a row, and only the row for that app, not the whole list.
		if (state instanceof DownApp) {
			AppInfo appInfo = ((DownApp) state).appInfo;
			adapter.refreshItem(appInfo);
		}
	}

	@Override
	public void onClick(View v) {
		// The event is logged on every click, before the view id is checked.
		EventStats.logEvent(this, "1103");
		switch (v.getId()) {
			case R.id.content_layout:
				refreshHeader();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_detail);
		context = this;
		specialInfo = (SpecialInfo) getIntent().getSerializableExtra("SpecialInfo");
		if (specialInfo == null) {
			specialType = getIntent().getStringExtra("SpecialType");
		}
		downloadManager = DownloadManager.getInstance(getApplicationContext());
		showMenuButton();
		showDownloadButton();
		listView = (ListView) findViewById(R.id.list_view);
		headerView = LayoutInflater.from(this).inflate(R.layout.head_special_detail, listView, false);
		// Passing false for isSelectable makes the header unclickable, but it still takes list
		// position 0, so the app rows start at 1.
		listView.addHeaderView(headerView, null, false);
		adapter = new AppSpecialListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		iconView = (ImageView) findViewById(R.id.search_icon);
		loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		// content_layout serves as the retry view; a tap on it runs refreshHeader again.
		retryLayout = (LinearLayout) findViewById(R.id.content_layout);
		retryLayout.setOnClickListener(this);
		setTitleText("推荐专题");
		registerDownloadReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterDownloadReceiver();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventStats.logEvent(this, "1102");
		// The header is the first list position.
		AppInfo info = specialInfo.getApps().get(position - 1);
		Intent intent = new Intent(this,AppDetailActivity.class);
		intent.putExtra("AppInfo", info);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering before refreshHeader means a task dispatched there can already deliver its
		// result to this page.
		TaskManager.getInstance().addListener(this);
		refreshHeader();
		updateDownloadBadge();
	}
}
