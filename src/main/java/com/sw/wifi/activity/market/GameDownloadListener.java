package com.sw.wifi.activity.market;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.model.AppInfo;

class GameDownloadListener implements DownloadListener {
	final UCGameActivity activity;

	GameDownloadListener(UCGameActivity activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,
			long contentLength) {
		// The package name is taken from the path part that holds the apk file name, e.g.
		// ".../com.example.game.apk?from=/a" gives "com.example.game"; the icon url field holds the
		// download url as its key.
		if (url != null && url.contains(".apk")) {
			String apkName = url.substring(url.lastIndexOf("/", url.indexOf(".apk")) + 1);
			String packageName = apkName.substring(0, apkName.indexOf(".apk"));

			AppInfo app = new AppInfo();
			if (this.activity.fromSource == 1)
				app.setName("礼包游戏");
			else {
				app.setName("公测游戏");
			}
			app.setDownloadUrl(url);
			// The remark carries fromSource, which later picks the compact popup and fixed icons
			// for values "1" and "2".
			app.setRemark(String.valueOf(this.activity.fromSource));
			app.setPackageName(packageName);
			DownloadHelper.startAppDownloadAsync((Activity) this.activity.context, app);
		} else {
			// Other links are handed to an external viewer; a null url reaches Uri.parse here.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.activity.startActivity(intent);
		}
	}
}
