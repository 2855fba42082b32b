/*
 * Handles finished HTTP tasks for MainTabActivity, matching each result to the activity's own task
 * objects by app id. A successful upgrade or backup check shows DownloadDialog when a newer
 * version code is found; otherwise it toasts that the app is up to date unless the check was
 * forced, and clears is_force. A failed check toasts unless forced. A successful sign-in opens
 * SignInActivity.
 */
package com.sw.wifi.activity;

import android.content.Intent;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.activity.connecter.SignInActivity;
import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.SignInTask;
import com.sw.wifi.task.http.UpgradeCheckTask;
import com.sw.wifi.task.http.accesscontrol.BackupTask;
import com.sw.wifi.view.DownloadDialog;

class MainTaskListener
	implements HttpTaskListener
{

	final MainTabActivity activity;

	MainTaskListener(MainTabActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onTaskResult(HttpTask task)
	{
		// Type and app id must both match, so results from other UpgradeCheckTask instances are
		// ignored.
		if (task instanceof UpgradeCheckTask && activity.upgradeTask.getAppId() == task.getAppId())
		{
			UpgradeCheckTask upgradeTask = (UpgradeCheckTask)task;
			if (task.getResultCode() == HttpTask.ResultCode.OK)
			{
				// Example: a last version of 12 against an installed 11 shows the dialog; 11 or
				// lower takes the else branch.
				if (upgradeTask.getLastVersion() > AppHelper.getVersionCode(activity.context.getPackageName()))
				{
					DownloadDialog downloadDialog = new DownloadDialog(activity.context, R.style.dialog);
					downloadDialog.setDownloadKey(upgradeTask.getDownUrl());
					downloadDialog.setStatusText(upgradeTask.getUpdateInfo());
					downloadDialog.show();
				} else
				{
					if (!upgradeTask.isForce())
						Toast.makeText(activity.context, activity.getString(R.string.update_newest), Toast.LENGTH_SHORT).show();
					Prefs.putBoolean("is_force", false);
				}
			} else
			if (!upgradeTask.isForce())
				Toast.makeText(activity.context, activity.getString(R.string.update_check_failed), Toast.LENGTH_SHORT).show();
		} else
		if (task instanceof SignInTask && task.getAppId() == activity.signInTask.getAppId())
		{
			if (task.getResultCode() == HttpTask.ResultCode.OK)
				activity.startActivity(new Intent(activity.getBaseContext(), SignInActivity.class));
		} else
		if (task.getAppId() == activity.configTask.getAppId())
		{
			BackupTask backupTask = (BackupTask)task;
			if (task.getResultCode() == HttpTask.ResultCode.OK)
			{
				// Unlike the upgrade branch, the version, URL and text are read from Prefs rather
				// than from the task.
				if (Prefs.getInt("version_code") > AppHelper.getVersionCode(activity.context.getPackageName()))
				{
					DownloadDialog downloadDialog = new DownloadDialog(activity.context, R.style.dialog);
					downloadDialog.setDownloadKey(Prefs.getString("update_url"));
					downloadDialog.setStatusText(Prefs.getString("update_info"));
					downloadDialog.show();
				} else
				{
					if (!backupTask.isForce())
						Toast.makeText(activity.context, activity.getString(R.string.update_newest), Toast.LENGTH_SHORT).show();
					Prefs.putBoolean("is_force", false);
				}
			} else
			if (!backupTask.isForce())
				Toast.makeText(activity.context, activity.getString(R.string.update_check_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
