/*
 * Reacts to actions on a download-list entry. Cancel logs an event and cancels the task by its
 * URL. Delete logs an event and opens the app's detail screen, passing its AppInfo under the
 * "AppInfo" extra.
 */
package com.sw.wifi.activity.market;

import android.content.Intent;

import com.analytics.stats.EventStats;
import com.sw.wifi.download.DownApp;

class DownloadActionListenerImpl implements AppActionListener {

	final DownloadActivity activity;
	
	DownloadActionListenerImpl(DownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancelClick(DownApp app) {
		EventStats.logEvent(activity, "505");
		activity.downloadManager.cancel(app.url);
	}

	@Override
	public void onDeleteClick(DownApp app) {
		EventStats.logEvent(activity, "506");
		Intent intent = new Intent(activity, AppDetailActivity.class);
		intent.putExtra("AppInfo", app.appInfo);
		activity.startActivity(intent);
	}
	
}
