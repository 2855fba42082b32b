/*
 * Handles taps on the action button of an AppListAdapter row and picks the action from the type of
 * the button's tag, which bindButton sets. A DownEntity tag is handed to DownloadHelper. An
 * AppInfo tag plays the icon-flight animation and starts a new download. A String tag is a package
 * name, which is launched if the package manager returns a launch intent for it.
 */
package com.sw.wifi.activity.market;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class AppItemClickListener implements View.OnClickListener {
	final AppListAdapter adapter;
	private View itemView;
	private int position;

	public AppItemClickListener(AppListAdapter adapter, View view,
			int position) {
		this.adapter = adapter;
		this.itemView = view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		if (object instanceof DownEntity) {
			DownEntity downEntity = (DownEntity) object;
			DownloadHelper.handleDownloadEntity((Activity) this.adapter.context,
					downEntity);
		} else if (object instanceof AppInfo) {
			// The flying icon is this row's logo, so itemView must be the row that owns the tapped
			// button.
			ImageView iconFlyImageView = (ImageView) this.itemView
					.findViewById(R.id.apk_item_logo);
			AnimationHelper.getInstance().startTransition(iconFlyImageView,
					this.adapter.headerView, this.adapter.iconView);
			AppInfo app = (AppInfo) object;
			DownloadHelper.startAppDownload((Activity) this.adapter.context, app);
		} else if (object instanceof String) {
			String packageName = (String) object;
			Intent intent = adapter.context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// A package without a launch intent is silently ignored.
			if (intent != null) {
				adapter.context.startActivity(intent);
			}
		}
	}
}
