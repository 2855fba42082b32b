/*
 * Backs the topic detail list. Each row shows an app's name, icon, download count, size and title,
 * plus an action button whose label, colour, background and tag follow either its download task or
 * its install status. getView binds a row and records it in viewsById under the app's download
 * URL, and refreshItem later rebinds just that row when a download changes. The button tag decides
 * what AppSpecialActionListener does on click, so label and tag are always set together.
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

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.HashMap;

class AppSpecialListAdapter extends BaseAdapter {

	final AppSpecialDetailActivity activity;
	int primaryColor, secondaryColor;
	LayoutInflater inflater;
	/**
	 * Maps a download URL to the row view last bound for it; entries are only overwritten, never
	 * removed, so a recycled view can still sit under an older URL.
	 */
	HashMap viewsById;

	public AppSpecialListAdapter(AppSpecialDetailActivity activity) {
		super();
		this.activity = activity;
		primaryColor = activity.getResources().getColor(R.color.list_app_primary_text);
		secondaryColor = activity.getResources().getColor(R.color.list_app_secondary_text);
		inflater = LayoutInflater.from(activity);
		viewsById = new HashMap();
	}

	/**
	 * 绑定View状态。
	 */
	private void bindItemView(View view, AppInfo appInfo) {

		viewsById.put(appInfo.getDownloadUrl(), view);
		
		Button actionButton = (Button) view.findViewById(R.id.text_action);
		// A non-null entry means a download task exists for this URL, and its state picks the
		// button look below.
		DownEntity entity = activity.downloadManager.findByUrl(appInfo.getDownloadUrl());
		
		// 初始化进度条
		View normalLayout = view.findViewById(R.id.layout_normal);
		View progressLayout = view.findViewById(R.id.layout_progress);
		// Reset to the normal layout first, because the view may be recycled from a row that was
		// showing progress.
		normalLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		
		// -1 means not installed; otherwise this holds the installed version code from
		// PackageChangeReceiver, compared with the app's version code below.
		int oldScore = -1;
		if (PackageChangeReceiver.installedVersions.containsKey(appInfo.getPackageName())) {
			oldScore = PackageChangeReceiver.installedVersions.get(appInfo.getPackageName());
		}
		
		// 是否存在下载任务
		if (entity != null) {
			// The entity becomes the click tag, except in the installed-and-current branch of
			// state 6, which replaces it with the package name.
			actionButton.setTag(entity);
			
			switch (entity.state) {
			case 1:
				actionButton.setText("等待中");
				actionButton.setTextColor(secondaryColor);
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_normal_selector));
				break;
				
			case 2:
				normalLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
				TextView progressText = (TextView) view.findViewById(R.id.text_progress);
				// Percentage of downloaded over total size, e.g. 512 of 2048 gives 25; a zero file
				// size shows 0 instead of dividing by zero.
				int progress = (int) (entity.fileSize != 0 ? entity.downloadedSize * 100 / entity.fileSize : 0);
				progressBar.setProgress(progress);
				progressText.setText(progress + "%");
				
				actionButton.setText("取消");
				actionButton.setTextColor(primaryColor);
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_progress_selector));

				break;
				
			case 3:
				normalLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				
				ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
				TextView progressTextTextView = (TextView) view.findViewById(R.id.text_progress);
				int progress1 = (int) (entity.fileSize != 0 ? entity.downloadedSize * 100 / entity.fileSize : 0);
				bar.setProgress(progress1);
				progressTextTextView.setText(progress1 + "%");
				actionButton.setText("继续");
				actionButton.setTextColor(primaryColor);
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_progress_selector));
				
				break;
				
			case 4:
				actionButton.setText("重试");
				actionButton.setTextColor(secondaryColor);
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_normal_selector));
				break;
				
			// State 6 ignores the task and labels the button by install status, just as the
			// no-task branch does.
			case 6:
				if (oldScore == -1) {
					actionButton.setText("安装");
					actionButton.setTextColor(secondaryColor);
					actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_normal_selector));
				} else if (oldScore < appInfo.getVersionCode()) {
					actionButton.setText("更新");
					actionButton.setTextColor(secondaryColor);
					actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_download_selector));
				} else if (oldScore >= appInfo.getVersionCode()) {
					actionButton.setText("打开");
					actionButton.setTag(appInfo.getPackageName());
					actionButton.setTextColor(primaryColor);
					actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_progress_selector));
				}
				break;
			// Other states leave the button text and tag as they were, which on a recycled view
			// may belong to a previous app.
			default:
				break;
			}
			
		} else {
			// With no task yet, the AppInfo tag makes a click start a fresh download.
			actionButton.setTag(appInfo);
			
			if (oldScore == -1) {
				actionButton.setText("安装");
				actionButton.setTextColor(secondaryColor);
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_normal_selector));
			} else if (oldScore < appInfo.getVersionCode()) {
				actionButton.setText("更新");
				actionButton.setTextColor(secondaryColor);
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_download_selector));
			} else if (oldScore >= appInfo.getVersionCode()) {
				actionButton.setText("打开");
				actionButton.setTag(appInfo.getPackageName());
				actionButton.setTextColor(primaryColor);
				actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_progress_selector));
			}
		}
		
		// A new listener is made on each bind and holds this row so it can find the icon to
		// animate.
		actionButton.setOnClickListener(new AppSpecialActionListener(activity ,view));
	}

	/**
	 * 刷新应用的界面状态。
	 */
	public void refreshItem(AppInfo appInfo) {
		// Only rows already bound through getView can be refreshed; any other row picks up the
		// change when it is next drawn.
		if (viewsById.containsKey(appInfo.getDownloadUrl())) {
			View view = (View) viewsById.get(appInfo.getDownloadUrl());
			// The stored view may since have been recycled for another app; the URL tag set in
			// getView confirms it still shows this one.
			if (appInfo.getDownloadUrl().equals(view.getTag())) {
				activity.adapter.bindItemView(view, appInfo);
			}
		}
	}
	
	@Override
	public int getCount() {
		// Zero rows while the topic or its app list is not yet loaded.
		return (activity.specialInfo != null && activity.specialInfo.getApps() != null) ? 
				activity.specialInfo.getApps().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_app_special, parent, false);
		}
		AppInfo appInfo = activity.specialInfo.getApps().get(position);
		// The tag is set before binding, because refreshItem compares it with the URL to detect
		// recycling.
		convertView.setTag(appInfo.getDownloadUrl());
		
		bindItemView(convertView, appInfo);

		// 应用名称
		TextView textName = (TextView) convertView.findViewById(R.id.text_name);
		textName.setText(appInfo.getName());

		// 图标
		ImageView imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
		ImageLoader.displayWithPlaceholder(imageIcon, appInfo.getIconUrl(), R.drawable.bg_list_app);
		
		// 在玩人数
		String people = null;
		// Counts above 10000 are shown in units of 万 using integer division, e.g. 25000 becomes
		// 2万, while exactly 10000 stays 10000.
		if (appInfo.getDownloadCount() > 10000) {
			people = (appInfo.getDownloadCount() / 10000) + "万";
		} else {
			people = String.valueOf(appInfo.getDownloadCount());
		}
		TextView textPlaying = (TextView) convertView.findViewById(R.id.play_num);
		textPlaying.setText(String.format("%s人在玩", people));
		
		// 文件大小
		TextView textSize = (TextView) convertView.findViewById(R.id.body_size);
		textSize.setText(String.format("%sMB", appInfo.getFileSize()));
		
		// 描述
		TextView textBody = (TextView) convertView.findViewById(R.id.text_body);
		textBody.setText(appInfo.getTitle());
		
		return convertView;
	}
}
