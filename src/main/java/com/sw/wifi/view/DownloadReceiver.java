/*
 * Relays download broadcasts to a DownloadDialog. It handles only DownApp entities whose package
 * name equals the receiving context's package. A state broadcast with state 6 cancels the dialog,
 * and a size broadcast writes the downloaded percentage into the dialog's progress bar and label.
 */
package com.sw.wifi.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.download.DownApp;

class DownloadReceiver extends BroadcastReceiver {

	final DownloadDialog dialog;

	DownloadReceiver(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.sw.wifi.download.state")) {
			DownEntity entity = (DownEntity) intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			if (entity instanceof DownApp) {
				DownApp downloadApp = (DownApp) entity;
				if (downloadApp.appInfo.getPackageName().equals(context.getPackageName())) {
					// Only state 6 closes the dialog; every other state is ignored.
					if (downloadApp.state == 6) {
						dialog.cancel();
					}
				}
			}
		} else if (intent.getAction().equals("com.sw.wifi.download.size")) {
			DownEntity entity = (DownEntity) intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			if (entity instanceof DownApp) {
				DownApp downloadApp = (DownApp) entity;
				if (downloadApp.appInfo.getPackageName().equals(context.getPackageName())) {
					// 更新下载进度
					if (downloadApp.fileSize > 0) {
						// Multiplying before dividing keeps integer precision. For example, 2500
						// of 10000 bytes gives 250000 / 10000 = 25.
						int percent =(int)( downloadApp.downloadedSize * 100 / downloadApp.fileSize);
						dialog.progressBar.setProgress(percent);
						dialog.progressText.setText("正在下载安装包..." + percent + "%");
					}else{
						dialog.progressBar.setProgress(0);
						dialog.progressText.setText("正在下载安装包..." + 0 + "%");
					}
				}
			}
		}
	}
}
