/*
 * Starts a download for every app of the activity's current topic in list order, after logging the
 * click and playing one icon transition toward the download icon.
 */
package com.sw.wifi.activity.market;

import android.view.View;
import android.widget.ImageView;

import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class AppSpecialDownloadAllListener implements View.OnClickListener {
	final AppSpecialDetailActivity activity;
	private final ImageView imageView;
	
	AppSpecialDownloadAllListener(AppSpecialDetailActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(View v) {
		EventStats.logEvent(activity, "1101");
		// The transition plays even when the topic has no apps.
		AnimationHelper.getInstance().startTransition(imageView, 
				activity.findViewById(R.id.download_icon_mover), activity.iconView);
		
		// A null or empty app list skips the loop, so no download is started.
		if(activity.specialInfo.getApps() != null && activity.specialInfo.getApps().size() != 0) {
			for(int i =0;i< activity.specialInfo.getApps().size(); i++){
				AppInfo appInfo = activity.specialInfo.getApps().get(i);
				DownloadHelper.startAppDownload(activity, appInfo);
			}
			
		}
		
	}
}
