/*
 * On every broadcast it receives, this receiver rebuilds a static map from package name to
 * installed version code, which other code can read between broadcasts. For an added package, it
 * dispatches an AppInstallTask for the matching completed download unless that download's remark
 * is "1" or "2". When the del_apk preference is on, which is the default, it also cancels that
 * download entry by its URL.
 */
package com.sw.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppInstallTask;

import java.util.HashMap;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {
	/**
	 * Static, so it keeps the last refresh's contents until the next broadcast clears and refills
	 * it.
	 */
	public static HashMap<String, Integer> installedVersions = new HashMap<String, Integer>();

	public static void refreshInstalledVersions(Context context) {
		installedVersions.clear();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo pi = packages.get(i);
			installedVersions.put(pi.packageName, pi.versionCode);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		refreshInstalledVersions(context);
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

			int prefixLength = "package:".length();
			// The data string has the form "package:com.example.app", and dropping the 8-character
			// prefix leaves "com.example.app".
			String packageName = intent.getDataString().substring(prefixLength);
			resumeTaskForPackage(context, packageName);
			if (Prefs.getBoolean("del_apk", true)) {
				DownloadManager downloadManager = DownloadManager.getInstance(context);
				List installedList = downloadManager.getCompletedList();
				// Only the first completed download with the same package is cancelled; the loop
				// stops after it.
				for (int i = 0; i < installedList.size(); i++) {
					DownApp item = (DownApp) installedList.get(i);
					if (item.appInfo.getPackageName().equals(packageName)) {
						downloadManager.cancel(item.url);
						break;
					}
				}
			}
		}
	}

	private void resumeTaskForPackage(Context context, String packageName) {
		DownloadManager downloadManager = DownloadManager.getInstance(context);
		List installedList = downloadManager.getCompletedList();
		for (int i = 0; i < installedList.size(); i++) {
			DownApp item = (DownApp) installedList.get(i);
			if (!item.appInfo.getPackageName().equals(packageName))
				continue;
			String remark = item.appInfo.getRemark();
			// && binds tighter than ||, so the task is dispatched when the remark is null or is
			// neither "1" nor "2". For example, "" dispatches and "2" does not.
			if (remark == null || !remark.equals(String.valueOf(1))
					&& !remark.equals(String.valueOf(2))) {
				AppInstallTask task = new AppInstallTask(item.appInfo);
				TaskManager.getInstance().dispatch(task);
			}
			// The loop stops at the first download with this package, whether or not a task was
			// dispatched.
			break;
		}
	}
}
