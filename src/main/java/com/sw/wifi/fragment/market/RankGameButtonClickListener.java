/*
 * Handles taps on a rank list row's action button by dispatching on the tag RankGameListAdapter
 * set. A DownEntity is passed to DownloadHelper. An AppInfo starts its download after a transition
 * from the row icon with the fragment's placeholder views. A package-name String opens the
 * installed app through its launch intent.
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

class RankGameButtonClickListener implements OnClickListener {

	private int position;
	private View itemView;
	final RankGameFragment fragment;

	public RankGameButtonClickListener(RankGameFragment fragment, View itemView,
			int position) {
		this.fragment = fragment;
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Logged on every tap, before the tag is read.
		EventStats.onEvent(fragment.getActivity(), "302");
		Object tag = v.getTag();
		if (tag instanceof DownEntity) {
			DownEntity downEntity = (DownEntity) tag;
			DownloadHelper.handleDownloadEntity(fragment.getActivity(), downEntity);
		} else if (tag instanceof AppInfo) {
			// itemView is the row's icon view, whose id is app_icon, and findViewById on a view
			// with the matching id returns that view itself.
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.app_icon);
			AnimationHelper.getInstance().startTransition(imageView, fragment.placeholderView, fragment.placeholderImage);
			AppInfo appInfo = (AppInfo) tag;

			DownloadHelper.startAppDownload(fragment.getActivity(), appInfo);
			
			// Positions 0 to 4 log their own stat id and every other position logs statIds[5]; while
			// statIds is empty (no category set) no per-row event is sent, as in onItemClick.
			if (fragment.statIds.length > 0) {
				if (position > -1 && position < 5) {
					EventStats.onEvent(fragment.getActivity(), fragment.statIds[position]);
				} else {
					EventStats.onEvent(fragment.getActivity(), fragment.statIds[5]);
				}
			}
			
		} else if (tag instanceof String) {
			// launch the app
			Intent intent = fragment.getActivity().getPackageManager()
					.getLaunchIntentForPackage((String) tag);
			// When the package has no launch intent the result is null and the tap does nothing.
			if (intent != null) {
				fragment.startActivity(intent);
			}
		}
	}
}
