/*
 * Backs a list of AppInfo items whose rows show a name, icon, play count, size and one action
 * button. getView binds each row and tags it with the app's download url. bindButton sets the
 * button's label, colors and tag from the DownloadManager entry for that url if there is one, and
 * otherwise from the installed version that PackageChangeReceiver records. viewMap remembers the
 * last row bound for each url, so refreshItem can rebind one row when its download changes.
 */
package com.sw.wifi.activity.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;

public class AppListAdapter extends BaseAdapter {
	/**
	 * Package-private so AppItemClickListener can reach the context and the views used as targets
	 * of the icon animation.
	 */
	Context context;
	ImageView iconView;
	View headerView;
	LayoutInflater inflater;
	/**
	 * Maps a download url to the row view last bound for it; entries are overwritten, not removed,
	 * so refreshItem checks the view's tag before using an entry.
	 */
	HashMap viewMap;
	/**
	 * colorNormal is used on the plain button background, and colorAccent on the green and blue
	 * backgrounds.
	 */
	int colorNormal, colorAccent;
	private ArrayList apps;
	private DownloadManager downloadManager;

	public AppListAdapter(Context context) {
		this.context = context;

		this.colorNormal = this.context.getResources().getColor(
				R.color.download_text_color_black);
		this.colorAccent = this.context.getResources().getColor(
				R.color.download_text_color_whrite);
		inflater = LayoutInflater.from(context);
		viewMap = new HashMap();
		downloadManager = DownloadManager.getInstance(context);
	}

	/**
	 * Resets the row to the app-data view first, because a recycled row may still show the
	 * progress view from an earlier binding.
	 */
	private void bindButton(View view, final AppInfo app, int position) {
		viewMap.put(app.getDownloadUrl(), view);
		Button btnDownload = (Button) view.findViewById(R.id.apk_item_action);
		DownEntity downEntity = downloadManager.findByUrl(app.getDownloadUrl());

		View appDataView = view.findViewById(R.id.layout_app_data);
		View downloadingView = view.findViewById(R.id.layout_downloading);
		appDataView.setVisibility(View.VISIBLE);
		downloadingView.setVisibility(View.GONE);

		// -1 means the package is not in installedVersions, that is, not recorded as installed.
		int installedVersion = -1;
		if (PackageChangeReceiver.installedVersions.containsKey(app
				.getPackageName())) {
			installedVersion = ((Integer) PackageChangeReceiver.installedVersions
					.get(app.getPackageName())).intValue();
		}

		// With a download entry the tag is the entity, except that state 6 with an up-to-date
		// install replaces it with the package name; without an entry the tag is the AppInfo.
		if (downEntity != null) {
			btnDownload.setTag(downEntity);
			// States 2 and 3 swap in the progress view; a state not listed here keeps the button
			// text and background from the row's previous binding.
			switch (downEntity.state) {
			case 1:
				btnDownload.setText("等待中");
				btnDownload.setTextColor(colorAccent);
				btnDownload
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.btn_download_green_bg));
				break;
			case 2:
				appDataView.setVisibility(View.GONE);
				downloadingView.setVisibility(View.VISIBLE);

				ProgressBar apkPB = (ProgressBar) view
						.findViewById(R.id.apk_progress_bar);
				TextView tvPercent = (TextView) view
						.findViewById(R.id.tv_downlod_percent);
				// The percentage is computed in long arithmetic and guarded against a zero size,
				// e.g. 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
				int progress = (int) (downEntity.fileSize == 0 ? 0
						: (100L * downEntity.downloadedSize / downEntity.fileSize));
				apkPB.setProgress(progress);
				tvPercent.setText(progress + "%");

				btnDownload.setText("取消");
				btnDownload.setTextColor(colorNormal);
				btnDownload.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_download_bg));
				break;
			case 3:
				appDataView.setVisibility(View.GONE);
				downloadingView.setVisibility(View.VISIBLE);

				ProgressBar apkPB1 = (ProgressBar) view
						.findViewById(R.id.apk_progress_bar);
				TextView tvPercent1 = (TextView) view
						.findViewById(R.id.tv_downlod_percent);
				int progress1 = (int) (downEntity.fileSize == 0 ? 0
						: (100L * downEntity.downloadedSize / downEntity.fileSize));
				apkPB1.setProgress(progress1);
				tvPercent1.setText(progress1 + "%");

				btnDownload.setText("继续");
				btnDownload.setTextColor(colorNormal);
				btnDownload.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_download_bg));
				break;
			case 4:
				btnDownload.setText("重试");
				btnDownload.setTextColor(colorAccent);
				btnDownload.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_download_green_bg));
				break;
			case 6:
				// Compares the installed version with the app's versionCode: not installed gives
				// install, an older version gives update, and an equal or newer one gives open
				// with the package name as the tag.
				if (installedVersion == -1) {
					btnDownload.setText("安装");
					btnDownload.setTextColor(colorAccent);
					btnDownload.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.btn_download_green_bg));
				} else if (installedVersion < app.getVersionCode()) {
					btnDownload.setText("更新");
					btnDownload.setTextColor(colorAccent);
					btnDownload.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.btn_download_blue));
				} else if (installedVersion >= app.getVersionCode()) {
					btnDownload.setText("打开");
					btnDownload.setTag(app.getPackageName());
					btnDownload.setTextColor(colorNormal);
					btnDownload.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.btn_download_bg));
				}
				break;
			}
		} else {
			btnDownload.setTag(app);
			if (installedVersion == -1) {
				btnDownload.setText("安装");
				btnDownload.setTextColor(colorAccent);
				btnDownload.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_download_green_bg));
			} else if (installedVersion < app.getVersionCode()) {
				btnDownload.setText("更新");
				btnDownload.setTextColor(colorAccent);
				btnDownload.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_download_blue));
			} else if (installedVersion >= app.getVersionCode()) {
				btnDownload.setText("打开");
				btnDownload.setTag(app.getPackageName());
				btnDownload.setTextColor(colorNormal);
				btnDownload.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_download_bg));
			}
		}
		// A new listener for each binding carries this row's view, so the animation starts from
		// this row's logo.
		btnDownload
				.setOnClickListener(new AppItemClickListener(this, view, position));
	}

	/**
	 * Rebinds only if the cached view still carries this app's url as its tag, so a row recycled
	 * for another app is left alone; -1 is passed because no list position is known here.
	 */
	public void refreshItem(AppInfo app) {

		if (viewMap.containsKey(app.getDownloadUrl())) {
			View view = (View) viewMap.get(app.getDownloadUrl());
			if (app.getDownloadUrl().equals(view.getTag())) {
				bindButton(view, app, -1);
			}
		}
	}

	public void setApps(ArrayList apps) {
		this.apps = apps;
	}

	public int getCount() {
		// A null list counts as empty, so the list can be shown before setApps is called.
		return this.apps == null ? 0 : this.apps.size();
	}

	public Object getItem(int pos) {
		return this.apps.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.related_app_list_item_layout, parent, false);
		}
		AppInfo app = (AppInfo) this.apps.get(pos);
		v.setTag(app.getDownloadUrl());
		bindButton(v, app, pos);

		TextView apkName = (TextView) v.findViewById(R.id.apk_item_name);
		apkName.setText(app.getName());

		ImageView apkLogo = (ImageView) v.findViewById(R.id.apk_item_logo);
		ImageLoader.displayWithPlaceholder(apkLogo, app.getIconUrl(),
				R.drawable.icon_app);

		// Counts above 10000 are divided by 10000 and given the 万 (ten thousand) suffix; 10000 or
		// less is shown as is.
		String playCount = app.getDownloadCount() > 10000 ? (app.getDownloadCount() / 10000)
				+ "万" : String.valueOf(app.getDownloadCount());
		TextView tvPlayCount = (TextView) v
				.findViewById(R.id.tv_app_play_count);
		tvPlayCount.setText(String.format("%s人在玩", playCount));

		TextView apkSize = (TextView) v.findViewById(R.id.tv_app_size);
		// The file size is boxed into a Double for %s, so the text is that double's string form
		// followed by MB, e.g. 12.5MB.
		apkSize.setText(String.format("%sMB", Double.valueOf(app.getFileSize())));

		return v;
	}
}
