/*
 * Handles taps on the action button of an essential-app row and picks the action from the button's
 * tag, which EssentialListAdapter.bindViewHolder sets. A DownEntity tag goes to
 * DownloadHelper.handleDownloadEntity. An AppInfo tag plays the icon transition toward the
 * fragment's animation views and starts a download. A String tag is treated as a package name and
 * launched. Event 302 is logged on every tap before this dispatch, and a tag of any other type
 * does nothing more.
 */
package com.sw.wifi.fragment.app;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class EssentialClickListener implements View.OnClickListener {

	private View itemView;
	private int position;

	final EssentialFragment fragment;

	public EssentialClickListener(EssentialFragment fragment, View view, int position) {
		super();
		this.fragment = fragment;
		this.itemView = view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		EventStats.onEvent(fragment.getActivity(), "302");

		Object realTag = v.getTag();
		if (realTag instanceof DownEntity) {
			DownEntity targetDownloadInfo = ((DownEntity) realTag);
			DownloadHelper.handleDownloadEntity(fragment.getActivity(), targetDownloadInfo);
		} else if (realTag instanceof AppInfo) {
			// itemView is the row's icon view as passed in by EssentialListAdapter, so
			// findViewById with the icon's own id returns that same view.
			ImageView imageView = (ImageView) itemView.findViewById(R.id.app_icon);
			AnimationHelper.getInstance().startTransition(imageView, fragment.animSourceView, fragment.animTargetImage);
			AppInfo targetDownloadInfo = (AppInfo) realTag;

			DownloadHelper.startAppDownload(fragment.getActivity(), targetDownloadInfo);

			// Positions 0 through 4 log their own page id, and any other position, such as 7 or
			// -1, logs pageIds[5], so pageIds must hold at least six entries.
			if (this.position > -1 && this.position < 5) {
				EventStats.onEvent(fragment.getActivity(), fragment.pageIds[this.position]);
			} else {
				EventStats.onEvent(fragment.getActivity(), fragment.pageIds[5]);
			}
		} else if (realTag instanceof String) {
			Intent intent = fragment.getActivity().getPackageManager().getLaunchIntentForPackage(
					(String) realTag);
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launchable activity, and then the tap does nothing further.
			if (intent != null) {
				fragment.startActivity(intent);
			}
			return;
		}
	}

}
