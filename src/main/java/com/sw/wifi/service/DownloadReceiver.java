/*
 * Listens for download broadcasts about this app's own package and tracks them in the
 * application's initialized flag and a progress notification. State broadcasts clear the flag for
 * states 4 and 6, and state 6 also cancels notification 250. Size broadcasts set the flag and show
 * percent progress.
 */
package com.sw.wifi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.download.DownApp;

class DownloadReceiver extends BroadcastReceiver {

	final MainService service;

	DownloadReceiver(MainService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("com.sw.wifi.download.state")) {
			DownEntity entity = (DownEntity) intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			if (entity instanceof DownApp) {
				DownApp downApp = (DownApp) entity;
				// Downloads of other packages are ignored.
				if (context.getPackageName().equals(downApp.appInfo.getPackageName())) {
					if (downApp.state == 6) {
						AppHelper.cancelNotification(250);
						service.app.initialized = false;
					}

					if (downApp.state == 4) {
						service.app.initialized = false;
					}
				}
			}
		} else if (action.equals("com.sw.wifi.download.size")) {
			DownEntity entity = (DownEntity) intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			if (entity instanceof DownApp) {
				DownApp downApp = (DownApp) entity;
				if (downApp.appInfo.getPackageName().equals(context.getPackageName())) {
					service.app.initialized = true;
					if (downApp.fileSize > 0) {
						// The multiply by 100 comes before the divide, so 512 of 2048 bytes gives
						// 51200 / 2048 = 25. The fileSize > 0 guard avoids dividing by zero.
						AppHelper.showDownloadProgress(((int) (downApp.downloadedSize * 100 / downApp.fileSize)));
					} else {
						AppHelper.showDownloadProgress(0);
					}
				}
			}
		}
	}
}
