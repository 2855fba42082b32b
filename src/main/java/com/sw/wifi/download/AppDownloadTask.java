/*
 * Worker-thread task started by startAppDownloadAsync. Holding DownloadHelper.lock, it calls
 * checkNetworkAllowed and, when allowed, queues a new DownApp with the DownloadManager.
 */
package com.sw.wifi.download;

import android.app.Activity;
import android.os.Looper;

import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.model.AppInfo;

/**
 * 任务:下载App
 * 
 */
class AppDownloadTask implements Runnable {
	private final Activity activity;
	private final AppInfo info;

	AppDownloadTask(Activity activity, AppInfo info) {
		super();
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void run() {
		synchronized (DownloadHelper.lock) {
			// Looper.prepare throws if the thread already has a looper, so each task needs the
			// fresh thread that DownloadHelper creates.
			Looper.prepare();
			boolean allowed = DownloadHelper.checkNetworkAllowed(activity);
			if (allowed) {
				DownApp downApp = new DownApp(activity, info);
				DownloadManager.getInstance(activity.getApplicationContext())
						.add(downApp);
			}
		}
	}

}
