/*
 * Handles taps on a game row's action button in OnlineGameFragment by dispatching on the tag that
 * OnlineGameListAdapter set on the button. A DownEntity is passed to DownloadHelper. An AppInfo
 * starts its download after a transition from the row icon with the fragment's topView and
 * topImage, and logs a stat for the row's position. A package-name String opens the installed app.
 */
package com.sw.wifi.fragment.market;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class AppButtonClickListener implements OnClickListener {
	final OnlineGameFragment fragment;
	private int position;
	private View itemView;

	public AppButtonClickListener(OnlineGameFragment fragment, View itemView, int position) {
		this.fragment = fragment;
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The same event is logged for every tap, before the tag is examined.
		EventStats.onEvent(fragment.getActivity(), "302");
		Object tag = v.getTag();

		if (tag instanceof DownEntity) {
			DownEntity downEntity = (DownEntity) tag;
			DownloadHelper.handleDownloadEntity(fragment.getActivity(), downEntity);
		} else if (tag instanceof AppInfo) {
			ImageView imageView = (ImageView) itemView.findViewById(R.id.app_icon);
			AnimationHelper.getInstance().startTransition(imageView, fragment.topView, fragment.topImage);
			AppInfo appInfo = (AppInfo) tag;
			DownloadHelper.startAppDownload(fragment.getActivity(), appInfo);
			//stat
			if (position > -1 && position < 5) {
				EventStats.onEvent(fragment.getActivity(), fragment.appIds[position]);
			} else {
				EventStats.onEvent(fragment.getActivity(), fragment.appIds[5]);
			}
		} else if (tag instanceof String) {
			// launch the app
			Intent intent = fragment.getActivity().getPackageManager()
					.getLaunchIntentForPackage((String) tag);
			if (intent != null) {
				fragment.startActivity(intent);
			}
		}
	}
}
