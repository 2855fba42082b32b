/*
 * Handles the action button of a topic-list row by branching on the tag that AppSpecialListAdapter
 * set on the button. A DownEntity is handed to the download helper, and an AppInfo starts a new
 * download with an icon transition. A package name String launches the installed app. The click is
 * logged first, whatever the tag holds.
 */
package com.sw.wifi.activity.market;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class AppSpecialActionListener implements View.OnClickListener {
	
	private View view;
	final AppSpecialDetailActivity activity;
	
	public AppSpecialActionListener(AppSpecialDetailActivity activity ,View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		EventStats.logEvent(activity.context, "602");
		Object obj = v.getTag();
		if (obj instanceof DownEntity) {
			DownEntity entity = (DownEntity) obj;
			DownloadHelper.handleDownloadEntity((Activity) activity.context, entity);
			
		} else if (obj instanceof AppInfo) {
			// The row view, not the clicked button, holds the icon that is animated toward the
			// activity's download icon.
			ImageView imageView = (ImageView) this.view.findViewById(R.id.image_icon);
			AnimationHelper.getInstance().startTransition(imageView, 
					activity.findViewById(R.id.download_icon_mover), activity.iconView);
			
			AppInfo appInfo = (AppInfo) obj;
			DownloadHelper.startAppDownload((Activity) activity.context, appInfo);
			
		} else if (obj instanceof String) {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage((String) obj);
			// getLaunchIntentForPackage returns null when the package has no launch activity or is
			// not installed, and then the click does nothing.
			if (intent != null) {
				activity.startActivity(intent);
			}
		}
	}

}
