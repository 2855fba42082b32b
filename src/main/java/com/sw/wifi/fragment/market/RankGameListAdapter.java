/*
 * Binds the game ranking list. Each row shows name, icon, player count, size and a rank badge,
 * plus an action button whose label, colour, background and tag follow the app's download record
 * and installed version. getView reuses rows through RankGameViewHolder, fills the text and badge,
 * and calls bindButton, which attaches a RankGameButtonClickListener that acts on the tag.
 * positionMap keeps the last bound position for each download URL, so refreshItem can redraw when
 * a download changes. Rows come from fragment.items and download records from fragment.downloader.
 */
package com.sw.wifi.fragment.market;

import android.graphics.Color;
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

class RankGameListAdapter extends BaseAdapter {
	final RankGameFragment fragment;
	/**
	 * Badges for ranks 1, 2 and 3 and one for every later rank, indexed by positions 0 to 2 and
	 * then 3.
	 */
	int[] rankIconIds;
	LayoutInflater inflater;
	HashMap tagCache;
	/**
	 * Maps a download URL to its last bound position; bindButton writes it and refreshItem reads
	 * it.
	 */
	HashMap positionMap;
	int normalColor;
	int highlightColor;

	public RankGameListAdapter(RankGameFragment rankGameFragment) {
		fragment = rankGameFragment;
		highlightColor = fragment.getResources().getColor(
				com.sw.wifi.R.color.orange);
		normalColor = fragment.getResources()
				.getColor(com.sw.wifi.R.color.gray);
		rankIconIds = new int[] { R.drawable.rank_1, R.drawable.rank_2,
				R.drawable.rank_3, R.drawable.rank_other };
		inflater = LayoutInflater.from(fragment.getActivity());
		tagCache = new HashMap();
		positionMap = new HashMap();
	}

	/**
	 * The tag set here decides what a tap does. It is the DownEntity when fragment.downloader has
	 * a record for the URL, otherwise the AppInfo. It becomes the package name when the app is
	 * installed at or above the offered version code and there is no record or a record in state
	 * 6. Label, colour and background are set with it so they agree.
	 */
	private void bindButton(RankGameViewHolder holder, AppInfo appInfo,
			int position) {
		// 刷新时默认按钮的状态显示控制
		positionMap.put(appInfo.getDownloadUrl(), position);
		Button btnAction = holder.actionButton;
		DownEntity downEntity = fragment.downloader.findByUrl(appInfo
				.getDownloadUrl());
		View idleView = holder.idleStatusView;
		View downloadView = holder.progressStatusView;
		// Rows are recycled, so the idle area is shown and the progress area hidden before each
		// state decides otherwise.
		idleView.setVisibility(View.VISIBLE);
		downloadView.setVisibility(View.GONE);

		// -1 means not installed; any stored version is compared with appInfo.getVersionCode() to choose
		// install, update or open.
		int installedVersion = -1;
		if (PackageChangeReceiver.installedVersions.containsKey(appInfo
				.getPackageName())) {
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
						.getDrawable(com.sw.wifi.R.drawable.btn_advice));
				break;
			case 2:
				idleView.setVisibility(View.GONE);
				downloadView.setVisibility(View.VISIBLE);
				ProgressBar progressBar = holder.progressBar;
				TextView downloadInfo = holder.progressText;
				// Integer percent with a zero fileSize guard: 512 of 2048 gives 51200 / 2048 = 25.
				int progress = (int) ((downEntity.fileSize == 0) ? 0
						: (downEntity.downloadedSize * 100 / downEntity.fileSize));
				progressBar.setProgress(progress);
				downloadInfo.setText(new StringBuilder().append(progress)
						.append("%").toString());
				btnAction.setText("取消");
				btnAction.setTextColor(highlightColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(com.sw.wifi.R.drawable.btn_download));
				break;
			case 3:
				// Same progress display as the previous case; only the label differs.
				idleView.setVisibility(View.GONE);
				downloadView.setVisibility(View.VISIBLE);
				progressBar = holder.progressBar;
				downloadInfo = holder.progressText;
				progress = (int) ((downEntity.fileSize == 0) ? 0
						: (downEntity.downloadedSize * 100 / downEntity.fileSize));
				progressBar.setProgress(progress);
				downloadInfo.setText(new StringBuilder().append(progress)
						.append("%").toString());
				btnAction.setText("继续");
				btnAction.setTextColor(highlightColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(com.sw.wifi.R.drawable.btn_download));
				break;
			case 4:
				btnAction.setText("重试");
				btnAction.setTextColor(normalColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(com.sw.wifi.R.drawable.btn_advice));
				break;
			case 6:
				// downloadSuccess
				if (installedVersion == -1) {
					btnAction.setText("安装");
					btnAction.setTextColor(normalColor);
					btnAction.setBackgroundDrawable(fragment.getResources()
							.getDrawable(com.sw.wifi.R.drawable.btn_advice));
				} else if (installedVersion < appInfo.getVersionCode()) {
					btnAction.setText("更新");
					btnAction.setTextColor(normalColor);
					btnAction.setBackgroundDrawable(fragment.getResources()
							.getDrawable(com.sw.wifi.R.drawable.btn_update));
				} else if (installedVersion >= appInfo.getVersionCode()) {
					btnAction.setText("打开");
					btnAction.setTag(appInfo.getPackageName());
					btnAction.setTextColor(highlightColor);
					btnAction.setBackgroundDrawable(fragment.getResources()
							.getDrawable(com.sw.wifi.R.drawable.btn_download));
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
						.getDrawable(com.sw.wifi.R.drawable.btn_advice));
			} else if (installedVersion < appInfo.getVersionCode()) {
				// install needUpdate
				btnAction.setText("更新");
				btnAction.setTextColor(normalColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(com.sw.wifi.R.drawable.btn_update));
			} else if (installedVersion >= appInfo.getVersionCode()) {
				// installed,launch the app
				btnAction.setText("打开");
				btnAction.setTag(appInfo.getPackageName());
				btnAction.setTextColor(highlightColor);
				btnAction.setBackgroundDrawable(fragment.getResources()
						.getDrawable(com.sw.wifi.R.drawable.btn_download));
			}
		}
		// A fresh listener on each bind captures this row's position, which picks the stat id, and
		// the icon view used for the transition.
		btnAction.setOnClickListener(new RankGameButtonClickListener(
				fragment, holder.iconView, position));
	}

	/**
	 * Redraws the whole list through fragment.adapter only when the URL was bound at or below the
	 * first visible position. With the first visible position at 4, positions 4 and up refresh and
	 * 0 to 3 do not.
	 */
	public void refreshItem(AppInfo appInfo) {
		if (positionMap.containsKey(appInfo.getDownloadUrl())) {
			int position = (Integer) positionMap
					.get(appInfo.getDownloadUrl());
			if (position - fragment.listView.getFirstVisiblePosition() >= 0) {
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return fragment.items == null ? 0 : fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the AppInfo; rows are read from fragment.items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankGameViewHolder holder = null;
		if (convertView == null) {
			holder = new RankGameViewHolder(fragment);
			convertView = inflater.inflate(R.layout.layout_rank_game_list,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.app_title);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			holder.userCountView = (TextView) convertView
					.findViewById(R.id.rank_app_user_count);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.app_size);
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
			holder.rankView = (TextView) convertView
					.findViewById(R.id.app_rank);

			convertView.setTag(holder);
		} else {
			holder = (RankGameViewHolder) convertView.getTag();
		}

		AppInfo appInfo = (AppInfo) fragment.items.get(position);
		bindButton(holder, appInfo, position);

		holder.nameView.setText(appInfo.getName());
		ImageLoader.displayWithPlaceholder(holder.iconView, appInfo.getIconUrl(), R.drawable.icon_loading);
		String userCount = null;
		// Counts above 10000 are shown in whole 万 units by integer division, so 48900 becomes
		// "4万". Unlike the online list, a zero count is shown as "0" with no rating fallback.
		if (appInfo.getDownloadCount() > 10000) {
			userCount = new StringBuilder()
					.append((appInfo.getDownloadCount() / 10000)).append("万")
					.toString();
		} else {
			userCount = String.valueOf(appInfo.getDownloadCount());
		}
		holder.userCountView.setText(String.format("%s人在玩", userCount));
		holder.sizeView.setText(String.format("%sMB", appInfo.getFileSize()));
		// Positions 0 to 2 get their own badge with white text, and every later position gets the
		// shared badge with black text. The number shown is position + 1, so position 0 reads 1.
		if (position < 3) {
			holder.rankView.setBackgroundDrawable(fragment.getResources()
					.getDrawable(rankIconIds[position]));
			holder.rankView.setTextColor(Color.WHITE);
		} else {
			holder.rankView.setBackgroundDrawable(fragment.getResources()
					.getDrawable(rankIconIds[3]));
			holder.rankView.setTextColor(Color.BLACK);
		}
		holder.rankView.setText(String.valueOf(position + 1));

		return convertView;
	}
}
