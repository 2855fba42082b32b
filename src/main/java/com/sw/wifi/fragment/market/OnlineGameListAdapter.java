/*
 * Binds the online game list. Each row shows an app's name, icon, player count or rating, size and
 * description, plus an action button whose label, colour, background and tag follow the app's
 * download record and installed version. getView reuses row views through OnlineGameViewHolder and
 * calls bindButton, which attaches an AppButtonClickListener that acts on that tag. positionMap
 * records the last bound position for each download URL, so refreshItem can redraw the list when a
 * download changes. Rows come from fragment.appList and download records from
 * fragment.downloadManager.
 */
package com.sw.wifi.fragment.market;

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
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.HashMap;

class OnlineGameListAdapter extends BaseAdapter {
	final OnlineGameFragment fragment;
	int[] iconIds;
	LayoutInflater inflater;
	int normalColor;
	int highlightColor;
	/**
	 * Maps a download URL to the position it was last bound at and is filled only by bindButton. A
	 * URL that has never been shown is absent, so refreshItem ignores it.
	 */
	HashMap positionMap;

	public OnlineGameListAdapter(OnlineGameFragment fragment) {
		this.fragment = fragment;
		highlightColor = this.fragment.getResources().getColor(R.color.orange);
		normalColor = this.fragment.getResources().getColor(R.color.gray);
		iconIds = new int[] { R.drawable.online, R.drawable.wowsl, R.drawable.trsg };
		inflater = LayoutInflater.from(fragment.getActivity());
		positionMap = new HashMap();
	}

	/**
	 * The tag chosen here drives the click. It is the DownEntity when the download manager has a
	 * record for the URL, otherwise the AppInfo. It becomes the package name when the app is
	 * installed at or above the offered version code and there is no record or a record in state
	 * 6. Label, colour and background are set alongside so they match the tag.
	 */
	private void bindButton(OnlineGameViewHolder holder, AppInfo appInfo,
			int position) {
		// 刷新时默认按钮的状态显示控制
		positionMap.put(appInfo.getDownloadUrl(), position);
		Button btnAction = holder.actionButton;
		DownEntity downEntity = fragment.downloadManager
				.findByUrl(appInfo.getDownloadUrl());
		View idleView = holder.idleStatusView;
		View downloadView = holder.progressStatusView;
		// A recycled row may still show the progress area from an earlier binding, so the idle
		// area is restored before the state decides otherwise.
		idleView.setVisibility(View.VISIBLE);
		downloadView.setVisibility(View.GONE);

		// -1 means the package is not in installedVersions; any stored value is compared with
		// appInfo.getVersionCode() to choose install, update or open.
		int installedVersion = -1;
		if (PackageChangeReceiver.installedVersions
				.containsKey(appInfo.getPackageName())) {
			installedVersion = PackageChangeReceiver.installedVersions
					.get(appInfo.getPackageName());
		}

		if (downEntity != null) {
			// 下载以及下载好
			btnAction.setTag(downEntity);
			switch (downEntity.state) {
			case 1:
				btnAction.setText("等待中");
				btnAction.setTextColor(normalColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_advice));
				break;
			case 2:
				idleView.setVisibility(View.GONE);
				downloadView.setVisibility(View.VISIBLE);
				// A zero fileSize gives 0 instead of dividing by zero. For example, 3,000,000 of
				// 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
				int progress = (int) ((downEntity.fileSize == 0) ? 0
						: (downEntity.downloadedSize * 100 / downEntity.fileSize));
				holder.progressBar.setProgress(progress);
				holder.progressText.setText(new StringBuilder().append(progress)
						.append("%").toString());
				// This branch and state 3 share the progress display and differ only in the label:
				// 取消 here, 继续 there.
				btnAction.setText("取消");
				btnAction.setTextColor(highlightColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_download));
				break;
			case 3:
				idleView.setVisibility(View.GONE);
				downloadView.setVisibility(View.VISIBLE);
				progress = (int) ((downEntity.fileSize == 0) ? 0
						: (downEntity.downloadedSize * 100 / downEntity.fileSize));
				holder.progressBar.setProgress(progress);
				holder.progressText.setText(new StringBuilder().append(progress)
						.append("%").toString());
				btnAction.setText("继续");
				btnAction.setTextColor(highlightColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_download));
				break;
			case 4:
				btnAction.setText("重试");
				btnAction.setTextColor(normalColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_advice));
				break;
			case 6:
				// downloadSuccess
				if (installedVersion == -1) {
					btnAction.setText("安装");
					btnAction.setTextColor(normalColor);
					btnAction.setBackgroundDrawable(fragment.getResources()
							.getDrawable(R.drawable.btn_advice));
				} else if (installedVersion < appInfo.getVersionCode()) {
					btnAction.setText("更新");
					btnAction.setTextColor(normalColor);
					btnAction.setBackgroundDrawable(fragment.getResources()
							.getDrawable(R.drawable.btn_update));
				} else if (installedVersion >= appInfo.getVersionCode()) {
					btnAction.setText("打开");
					btnAction.setTag(appInfo.getPackageName());
					btnAction.setTextColor(highlightColor);
					btnAction.setBackgroundDrawable(fragment.getResources()
							.getDrawable(R.drawable.btn_download));
				}
				break;
			default:
				break;
			}

		} else {
			btnAction.setTag(appInfo);
			if (installedVersion == -1) {
				// not install
				btnAction.setText("安装");
				btnAction.setTextColor(normalColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_advice));
			} else if (installedVersion < appInfo.getVersionCode()) {
				// install needUpdate
				btnAction.setText("更新");
				btnAction.setTextColor(normalColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_update));
			} else if (installedVersion >= appInfo.getVersionCode()) {
				// installed,launch the app
				btnAction.setText("打开");
				btnAction.setTag(appInfo.getPackageName());
				btnAction.setTextColor(highlightColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_download));
			}
		}
		// A new listener is made on every bind so it carries this row's position. It receives the
		// icon view as its item view for the transition.
		btnAction.setOnClickListener(new AppButtonClickListener(fragment,
				holder.iconView, position));
	}

	/**
	 * Redraws the whole list through fragment.appAdapter when the URL's last position is no more
	 * than one row above the first visible one. With the first visible position at 5, position 4
	 * refreshes and position 3 does not. Unknown URLs are ignored.
	 */
	public void refreshItem(AppInfo appInfo) {
		if (positionMap.containsKey(appInfo.getDownloadUrl())) {
			int position = (Integer) positionMap.get(appInfo.getDownloadUrl());
			if (position - (fragment.listView.getFirstVisiblePosition() - 1) >= 0) {
				fragment.appAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return fragment.appList == null ? 0 : fragment.appList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AppInfo; rows are read from fragment.appList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineGameViewHolder holder = null;
		// Child views are looked up once on inflation and kept in the row's tag for later
		// bindings.
		if (convertView == null) {
			holder = new OnlineGameViewHolder(fragment);
			convertView = inflater.inflate(R.layout.layout_online_game_list,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.app_title);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			holder.userCountView = (TextView) convertView
					.findViewById(R.id.online_app_user_count);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.app_size);
			holder.descView = (TextView) convertView
					.findViewById(R.id.online_app_desc);
			holder.idleStatusView = convertView
					.findViewById(R.id.download_uninstall_view);
			holder.progressStatusView = convertView
					.findViewById(R.id.download_start_view);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.btn_action);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.progress_info);

			convertView.setTag(holder);
		} else {
			holder = (OnlineGameViewHolder) convertView.getTag();
		}

		AppInfo appInfo = (AppInfo) fragment.appList.get(position);
		bindButton(holder, appInfo, position);

		holder.nameView.setText(appInfo.getName());
		ImageLoader.displayWithPlaceholder(holder.iconView, appInfo.getIconUrl(), R.drawable.icon_loading);
		// Counts above 10000 are shown in whole 万 units by integer division, so 25300 becomes "2万"
		// and exactly 10000 stays "10000". A count of 0 or less shows the rating instead.
		if (appInfo.getDownloadCount() > 0) {
			String userCount = null;
			if (appInfo.getDownloadCount() > 10000) {
				userCount = new StringBuilder()
						.append((appInfo.getDownloadCount() / 10000)).append("万")
						.toString();
			} else {
				userCount = String.valueOf(appInfo.getDownloadCount());
			}
			holder.userCountView.setText(String.format("%s人在玩", userCount));
		} else {
			holder.userCountView.setText("用户评分:" + appInfo.getRating());
		}
		holder.sizeView.setText(String.format("%sMB", appInfo.getFileSize()));
		String desc = appInfo.getTitle();
		// Falls back to j() when o() is empty; if both are null the text is cleared.
		if (StringUtil.isEmpty(desc)) {
			desc = appInfo.getRemark();
		}
		if(desc != null) {
			holder.descView.setText(desc.trim());
		} else {
			holder.descView.setText("");
		}

		return convertView;
	}
}
