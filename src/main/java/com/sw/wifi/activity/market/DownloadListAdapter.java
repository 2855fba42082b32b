/*
 * Backs the download screen's list with two sections read live from the activity's
 * DownloadManager: a header counting queued downloads, one row per queued DownApp, a header
 * counting completed downloads, and then one row per completed DownApp. Queued rows are registered
 * in viewMap by url and filled by updateItemView, which can also be called alone to refresh one
 * row's progress, size and button. Completed rows get an install, update or open button based on
 * PackageChangeReceiver's installed versions. Action buttons are tagged with a DownApp or a
 * package name and report clicks to the activity.
 */
package com.sw.wifi.activity.market;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotro.android.util.FileUtils;
import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.HashMap;

class DownloadListAdapter extends BaseAdapter {
	final DownloadActivity activity;
	LayoutInflater inflater;
	/**
	 * Maps a download url to the queued row last built for it; updateItemView checks the row's tag
	 * so that it skips a row now holding another download.
	 */
	HashMap viewMap;
	/**
	 * colorNormal is used on buttons with the plain background, and colorAction on the install and
	 * update buttons.
	 */
	int colorNormal, colorDone, colorPaused, colorAction;

	public DownloadListAdapter(DownloadActivity activity) {
		super();
		this.activity = activity;

		this.colorNormal = this.activity.getResources().getColor(
				R.color.download_text_color_black);
		this.colorDone = this.activity.getResources().getColor(
				R.color.download_text_color_blue);
		this.colorPaused = this.activity.getResources().getColor(
				R.color.download_text_color_green);
		this.colorAction = this.activity.getResources().getColor(
				R.color.download_text_color_whrite);
		inflater = LayoutInflater.from(activity);
		viewMap = new HashMap();
	}

	/**
	 * Only queued rows built by getView are in viewMap, so completed rows are never refreshed
	 * here.
	 */
	public void updateItemView(DownApp downApp) {
		if (viewMap.containsKey(downApp.url)) {
			View v = (View) viewMap.get(downApp.url);
			DownApp av = (DownApp) v.getTag();
			// Stops for a null url or for a row whose tag now holds a different download.
			if (downApp.url == null || !downApp.url.equals(av.url)) {
				return;
			}

			TextView apkName = (TextView) v.findViewById(R.id.apk_item_name);
			apkName.setText(downApp.appInfo.getName());

			ImageView apkLogo = (ImageView) v.findViewById(R.id.apk_item_logo);

			// The app's own package and remarks "1" and "2" get fixed local icons; every other app
			// loads its icon from appInfo.getIconUrl() through ImageLoader.
			if (downApp.appInfo.getPackageName().equals("com.sw.wifi")) {
				apkLogo.setImageResource(R.drawable.ic_launcher);
			} else if (downApp.appInfo.getRemark().equals(
					String.valueOf(1))) {

				apkLogo.setImageResource(R.drawable.uc_new_icon);
			} else if (downApp.appInfo.getRemark().equals(
					String.valueOf(2))) {
				apkLogo.setImageResource(R.drawable.uc_obt_icon);
			} else {

				ImageLoader.displayWithPlaceholder(apkLogo,
						downApp.appInfo.getIconUrl(),
						R.drawable.icon_app);
			}

			ProgressBar apkPB = (ProgressBar) v
					.findViewById(R.id.apk_progress_bar);
			TextView tvPercent = (TextView) v
					.findViewById(R.id.tv_downlod_percent);
			// A zero or negative total shows 0% instead of dividing; otherwise, e.g., 5,000,000 of
			// 20,000,000 bytes gives 25%.
			if (downApp.fileSize > 0L) {
				apkPB.setProgress((int) (100L * downApp.downloadedSize / downApp.fileSize));
				tvPercent.setText(apkPB.getProgress() + "%");
			} else {
				apkPB.setProgress(0);
				tvPercent.setText("0%");
			}

			TextView apkSize = (TextView) v.findViewById(R.id.apk_item_size);
			apkSize.setText(FileUtils.formatFileSize(downApp.downloadedSize)
					+ "/" + FileUtils.formatFileSize(downApp.fileSize));

			Button actionBtn = (Button) v.findViewById(R.id.apk_item_action);
			actionBtn.setTag(downApp);
			actionBtn.setOnClickListener(activity);

			// Any state other than 1 through 4 falls to the default label.
			switch (downApp.state) {
			case 1:
				actionBtn.setText("等待中");
				actionBtn.setTextColor(colorNormal);
				actionBtn.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.btn_download_bg));
				break;
			case 2:
				actionBtn.setText("取消");
				actionBtn.setTextColor(colorNormal);
				actionBtn.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.btn_download_bg));
				break;
			case 3:
				actionBtn.setText("继续");
				actionBtn.setTextColor(colorNormal);
				actionBtn.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.btn_download_bg));
				break;
			case 4:
				actionBtn.setText("重试");
				actionBtn.setTextColor(colorNormal);
				actionBtn.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.btn_download_bg));
				break;
			default:
				actionBtn.setText("暂停");
				actionBtn.setTextColor(colorNormal);
				actionBtn.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.btn_download_bg));
			}
		}
	}

	/**
	 * The two extra rows are the section headers, so an empty queue and an empty completed list
	 * still give a count of 2.
	 */
	public int getCount() {
		return activity.downloadManager.getQueue().size()
				+ activity.downloadManager.getCompletedList().size() + 2;
	}

	/**
	 * Items are just their positions; getView maps each position to its DownApp itself.
	 */
	public Object getItem(int pos) {
		return Integer.valueOf(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	// Rows: header, queued downloads, header, completed downloads
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Rows are inflated fresh rather than reused from convertView, so each tag and viewMap
		// entry belongs to a newly created view.
		View convertView1;
		if (pos == 0) {
			convertView1 = inflater.inflate(R.layout.app_download_title_item,
					parent, false);
			TextView txtTitle = (TextView) convertView1;
			txtTitle.setText(String.format("下载中(%d)",
					Integer.valueOf(activity.downloadManager.getQueue().size())));
		} else if ((pos <= 0)
				|| (pos >= (activity.downloadManager.getQueue().size() + 1))) {
			// Example with 3 queued items: position 4 is the completed header, and position 5 maps
			// to completed index 5 - 2 - 3 = 0.
			if (pos == (activity.downloadManager.getQueue().size() + 1)) {
				convertView1 = inflater.inflate(R.layout.app_download_title_item,
						parent, false);
				TextView txtTitle = (TextView) convertView1;
				txtTitle.setText(String
						.format("已下载(%d)",
								Integer.valueOf(activity.downloadManager
										.getCompletedList().size())));
				return convertView1;
			}

			if (pos > activity.downloadManager.getQueue().size() + 1) {
				DownApp app = (DownApp) activity.downloadManager.getCompletedList().get(pos - 2 - activity.downloadManager.getQueue().size());

				convertView1 = inflater.inflate(
						R.layout.app_list_item_one, parent, false);

				convertView1.setTag(app);

				TextView apkName = (TextView) convertView1
						.findViewById(R.id.apk_item_name);
				apkName.setText(app.appInfo.getName());

				ImageView apkLogo = (ImageView) convertView1
						.findViewById(R.id.apk_item_logo);

				if (app.appInfo.getPackageName().equals("com.sw.wifi")) {
					apkLogo.setImageResource(R.drawable.ic_launcher);
				} else if (app.appInfo.getRemark().equals(
						String.valueOf(1))) {
					apkLogo.setImageResource(R.drawable.uc_new_icon);
				} else if (app.appInfo.getRemark().equals(
						String.valueOf(2))) {
					apkLogo.setImageResource(R.drawable.uc_obt_icon);
				} else {
					ImageLoader.displayWithPlaceholder(apkLogo,
							app.appInfo.getIconUrl(),
							R.drawable.icon_app);
				}

				TextView apkSize = (TextView) convertView1
						.findViewById(R.id.apk_item_size);
				apkSize.setText(FileUtils.formatFileSize(app.fileSize));

				String playCount = app.appInfo.getDownloadCount() > 10000 ? app.appInfo
						.getDownloadCount() / 10000 + "万"
						: String.valueOf(app.appInfo.getDownloadCount());
				TextView tvPlayCount = (TextView) convertView1
						.findViewById(R.id.tv_play_count);
				tvPlayCount.setText(String.format("%s人在玩", playCount));

				Button install = (Button) convertView1
						.findViewById(R.id.apk_item_action);
				install.setTag(app);
				install.setOnClickListener(activity);

				// The installed-version map is loaded on first use if it is empty, before it is
				// read below.
				if (PackageChangeReceiver.installedVersions.size() == 0) {
					PackageChangeReceiver.refreshInstalledVersions(activity.context);
				}

				int installedVersion = -1;
				if (PackageChangeReceiver.installedVersions
						.containsKey(app.appInfo.getPackageName())) {
					installedVersion = ((Integer) PackageChangeReceiver.installedVersions
							.get(app.appInfo.getPackageName())).intValue();
				}

				// Not installed gives install, an older installed versionCode gives update, and
				// anything else gives open with the package name as the tag.
				if (installedVersion == -1) {
					install.setText("安装");
					install.setTextColor(colorAction);
					install.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.btn_download_green_bg));
				} else if (installedVersion < app.appInfo.getVersionCode()) {
					install.setText("更新");
					install.setTextColor(colorAction);
					install.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.btn_download_blue));
				} else {
					install.setTag(app.appInfo.getPackageName());
					install.setText("打开");
					install.setTextColor(colorNormal);
					install.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.btn_download_bg));
				}
				return convertView1;
			}
			// Reached only for a negative position; the recycled view is returned as it is.
			convertView1 = convertView;
		} else {
			// Queued positions 1 through the queue size map to queue index pos - 1.
			DownApp downApp = (DownApp) activity.downloadManager.getQueue().get(
					pos - 1);
			convertView1 = inflater.inflate(
					R.layout.app_list_item_down, parent, false);
			convertView1.setTag(downApp);

			// The row must be registered before updateItemView runs, because updateItemView looks
			// it up by url and returns without filling it otherwise.
			viewMap.put(downApp.url, convertView1);
			updateItemView(downApp);
		}
		return convertView1;
	}
}
