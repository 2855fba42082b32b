/*
 * Lists downloads through DownloadListAdapter, redrawing the whole list when a download changes
 * state and only the affected row when progress changes. Tapping a DownApp row opens its detail
 * page, except for the "com.sw.wifi" package or a remark of "1" or "2". A long press opens
 * AppActionPopup, which is built once and reused, and its choices go to
 * DownloadActionListenerImpl. The row action button works from its tag: a DownEntity goes to
 * DownloadHelper, and a String package name is launched.
 */
package com.sw.wifi.activity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.model.AppInfo;

public class DownloadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private DownloadListAdapter listAdapter;
	private AppActionPopup popupMenu;
	DownloadManager downloadManager;
	Context context;
	AppActionListener menuCallback = new DownloadActionListenerImpl(this);

	@Override
	protected void onDownloadState(DownEntity state) {
		// The base handler runs first, so shared behaviour such as the badge is kept before the
		// list is redrawn.
		super.onDownloadState(state);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDownloadProgress(DownEntity state) {
		super.onDownloadProgress(state);
		if (state instanceof DownApp) {
			listAdapter.updateItemView((DownApp) state);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.apk_item_action:
				EventStats.logEvent(this, "502");
				Object action = v.getTag();
				if (action instanceof DownEntity) {
					DownloadHelper.handleDownloadEntity(this, (DownEntity) action);
				} else if (action instanceof String) {
					Intent launch = getPackageManager().getLaunchIntentForPackage((String) action);
					// getLaunchIntentForPackage returns null when the package has no launcher
					// activity, and then the tap does nothing.
					if (launch != null)
						startActivity(launch);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		context = this;
		setTitleText("下载管理");
		showMenuButton();
		hideDownloadButton();
		downloadManager = DownloadManager.getInstance(getApplicationContext());
		ListView listView = (ListView) findViewById(R.id.list_view);
		listAdapter = new DownloadListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listAdapter.notifyDataSetChanged();
		registerDownloadReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterDownloadReceiver();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = view.getTag();
		if (obj instanceof DownApp) {
			AppInfo appInfo = ((DownApp) obj).appInfo;
			// String.valueOf turns a null remark into "null", so the equals calls below never run
			// on null.
			String remark = String.valueOf(appInfo.getRemark());
			// Rows for the "com.sw.wifi" package, or with a remark of "1" or "2", are not opened
			// at all, and no event is logged for them.
			if (appInfo.getPackageName().equals("com.sw.wifi") || remark.equals(String.valueOf(1)) || remark.equals(String.valueOf(2))) {
				return;
			}
			EventStats.logEvent(this, "501");
			Intent intent = new Intent(this, AppDetailActivity.class);
			intent.putExtra("AppInfo", appInfo);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = view.getTag();
		if (obj instanceof DownApp) {
			EventStats.logEvent(this, "503");
			// The popup is built on the first long press and reused, with the row's app swapped in
			// each time.
			if (popupMenu == null) {
				popupMenu = new AppActionPopup(context);
				popupMenu.setListener(menuCallback);
			}
			popupMenu.setApp((DownApp) obj);
			// The popup is anchored to the icon of the row that was pressed.
			popupMenu.show(view.findViewById(R.id.icon));
		}
		// A handled long press is consumed, so the normal click handling does not run after it.
		return obj instanceof DownApp;
	}
}
