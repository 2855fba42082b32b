/*
 * Handles the update button on the about screen. It acts only when NetworkUtils reports a nonzero
 * network type. It then either shows a download dialog built from stored preferences or dispatches
 * a check task and shows a loading dialog.
 */
package com.sw.wifi.activity.setting;

import android.app.Activity;
import android.view.View;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.nettools.NetworkUtils;
import com.sw.wifi.R;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.UpgradeCheckTask;
import com.sw.wifi.task.http.accesscontrol.BackupTask;
import com.sw.wifi.view.DownloadDialog;

class AboutUpdateClickListener implements View.OnClickListener{
	final AboutActivity aboutActivity;

	AboutUpdateClickListener(AboutActivity aboutActivity){
		this.aboutActivity = aboutActivity;
	}
	@Override
	public void onClick(View v) {
		if (NetworkUtils.getNetworkType((Activity) aboutActivity.context) != 0) {
			// The app's initialized flag picks the path. True reuses the stored update_url and
			// update_info without a request; false asks the server.
			if (aboutActivity.app.initialized) {
				// 已有新版本，直接显示下载对话框
				DownloadDialog dialog = new DownloadDialog(aboutActivity.context, R.style.dialog);
				dialog.setDownloadKey(Prefs.getString("update_url"));
				dialog.setStatusText(Prefs.getString("update_info"));
				dialog.showProgressLayout();
				dialog.show();
			} else {
				HttpTask task = null;
				// The is_bac preference chooses BackupTask over UpgradeCheckTask, and either one
				// is dispatched the same way.
				if(Prefs.getBoolean("is_bac", false)){
					task = new BackupTask(false);
				} else{
					task = new UpgradeCheckTask(false);
				}
				
				TaskManager.getInstance().dispatch(task);
				// The loading dialog is stored on the activity rather than in a local, so it stays
				// reachable after this method returns.
				aboutActivity.progressDialog = AppHelper.createLoadingDialog(aboutActivity.context, 
						aboutActivity.getString(R.string.update_checking));
				aboutActivity.progressDialog.show();
			}
			// The event is logged on both branches, but not when the network check fails.
			EventStats.onEvent(aboutActivity.context, "403");
		}

	}
}
