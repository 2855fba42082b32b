/*
 * Handles taps on an app row's action button by branching on the tag AppListAdapter put on the
 * button. A DownEntity goes to DownloadHelper.handleDownloadEntity, an AppInfo starts a new
 * download with an icon animation and a position event, and a String is taken as a package name to
 * launch. Event "302" is recorded first on every tap, and a tag of any other type does nothing
 * more.
 */
package com.sw.wifi.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvotro.android.util.download.DownEntity;
import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class AppClickListener implements View.OnClickListener {

	final AppFragment fragment;

	private View itemView;
	private int position;

	public AppClickListener(AppFragment fragment, View itemView, int pos) {
		this.fragment = fragment;
		this.itemView = itemView;
		this.position = pos;
	}

	@Override
	public void onClick(View view) {
		EventStats.onEvent(fragment.getActivity(), "302");
		Object object = view.getTag();
		if (object instanceof DownEntity) {
			DownEntity entity = (DownEntity) object;
			DownloadHelper.handleDownloadEntity(fragment.getActivity(), entity);
		} else if (object instanceof AppInfo) {
			ImageView image = (ImageView) itemView.findViewById(R.id.inf_icon_view);
			AnimationHelper.getInstance().startTransition(image, fragment.refreshButton, fragment.loadingIcon);

			AppInfo appInfo = (AppInfo) object;
			DownloadHelper.startAppDownload(fragment.getActivity(), appInfo);
			// Rows 0 through 4 each have their own event id; any other position shares
			// eventIds[5], so position 7 records eventIds[5].
			if (position > -1 && position < 5) {
				EventStats.onEvent(fragment.getActivity(), fragment.eventIds[position]);
			} else {
				EventStats.onEvent(fragment.getActivity(), fragment.eventIds[5]);
			}
		} else if (object instanceof String) {
			PackageManager pm = fragment.getActivity().getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage((String) object);
			// getLaunchIntentForPackage gives null when the package has no launchable activity or
			// is not installed, so the user sees a "cannot open this app" toast instead.
			if (null != intent) {
				fragment.startActivity(intent);
			} else {
				Toast.makeText(fragment.getActivity(), "无法打开此应用", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
