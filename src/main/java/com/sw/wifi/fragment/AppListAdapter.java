/*
 * Binds the app market list. getView inflates or recycles an information_line row and fills its
 * name, icon, player count, size and description from fragment.appList. bindActionButton then sets
 * the action button's label, colours, visible sub-layout and tag from two sources: the app's
 * DownEntity in fragment.downloadManager and its installed version in
 * PackageChangeReceiver.installedVersions. AppClickListener acts on that tag when the button is
 * tapped. The positions map recorded while binding lets refreshItem skip refreshing for an item
 * that sits above the visible rows.
 */
package com.sw.wifi.fragment;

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

class AppListAdapter extends BaseAdapter {

	final AppFragment fragment;

	/**
	 * Text colours for the active and inactive button styles, read once from resources.
	 */
	int activeTextColor;
	int inactiveTextColor;

	int[] rankIcons;

	LayoutInflater inflater;

	/**
	 * Both maps are keyed by download URL and overwritten on every bind, so they hold the holder
	 * and list position from the latest bind of each app.
	 */
	HashMap pendingButtons;
	HashMap positions; // 请求的按钮位置

	public AppListAdapter(AppFragment fragment) {
		this.fragment = fragment;

		activeTextColor = fragment.getResources().getColor(
				R.color.btn_active_text);
		inactiveTextColor = fragment.getResources().getColor(
				R.color.btn_inactive_text);

		rankIcons = new int[] { R.drawable.rank_1, R.drawable.rank_2,
				R.drawable.rank_3 };

		inflater = LayoutInflater.from(fragment.getActivity());

		pendingButtons = new HashMap();
		positions = new HashMap();
	}

	/**
	 * Called for every row from getView, and its whole result lives in the holder's views and the
	 * button tag. The tag selects AppClickListener's branch: a DownEntity for a known download, an
	 * AppInfo for a fresh download, or a package-name String to launch the app.
	 */
	private void bindActionButton(AppViewHolder holder, AppInfo appInfo, int pos) {
		pendingButtons.put(appInfo.getDownloadUrl(), holder);
		positions.put(appInfo.getDownloadUrl(), pos);

		Button appButton = holder.actionButton;
		DownEntity entity = fragment.downloadManager.findByUrl(appInfo.getDownloadUrl());
		View idleView = holder.idleView;
		View downloadingView = holder.downloadingView;

		// Reset to the idle layout first so a recycled row doesn't keep an earlier item's progress
		// bar; only states 2 and 3 switch back to the downloading layout.
		idleView.setVisibility(View.VISIBLE);
		downloadingView.setVisibility(View.GONE);

		// installed version code, -1 when the package is not installed
		int version = -1;
		if (PackageChangeReceiver.installedVersions.containsKey(appInfo
				.getPackageName())) {
			version = PackageChangeReceiver.installedVersions
					.get(appInfo.getPackageName());
		}
		if (entity != null) {
			appButton.setTag(entity);

			switch (entity.state) {
			case 1:
				appButton.setText("等待中");
				appButton.setTextColor(inactiveTextColor);
				appButton.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_bg_inactive));
				break;

			case 2:
				idleView.setVisibility(View.GONE);
				downloadingView.setVisibility(View.VISIBLE);

				// Percent of bytes downloaded, or 0 while the size is still 0; for example,
				// 3,500,000 of 7,000,000 bytes gives 50.
				int downloadPercent = (int) (0 == entity.fileSize ? 0
						: entity.downloadedSize * 100 / entity.fileSize);
				holder.progressBar.setProgress(downloadPercent);
				holder.progressText.setText(new StringBuilder(String.valueOf(downloadPercent))
						.append("%").toString());

				appButton.setText("取消");
				appButton.setTextColor(activeTextColor);
				appButton.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_bg_active));
				break;

			case 3:
				idleView.setVisibility(View.GONE);
				downloadingView.setVisibility(View.VISIBLE);

				int pausedPercent = (int) (0 == entity.fileSize ? 0
						: entity.downloadedSize * 100 / entity.fileSize);
				holder.progressBar.setProgress(pausedPercent);
				holder.progressText.setText(new StringBuilder(String.valueOf(pausedPercent))
						.append("%").toString());

				appButton.setText("继续");
				appButton.setTextColor(activeTextColor);
				appButton.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_bg_active));
				break;

			case 4:
				appButton.setText("重试");
				appButton.setTextColor(inactiveTextColor);
				appButton.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_bg_inactive));
				break;

			// Same install, update or open choice as for an app with no download entry, but the
			// button keeps the DownEntity tag unless the installed version is current.
			case 6:
				if (version == -1) {
					appButton.setText("安装");
					appButton.setTextColor(inactiveTextColor);
					appButton.setBackgroundDrawable(fragment.getResources()
							.getDrawable(R.drawable.btn_bg_inactive));
				} else if (version < appInfo.getVersionCode()) {
					appButton.setText("更新");
					appButton.setTextColor(inactiveTextColor);
					appButton.setBackgroundDrawable(fragment.getResources()
							.getDrawable(R.drawable.btn_bg_activex));
				} else if (version >= appInfo.getVersionCode()) {
					appButton.setText("打开");
					appButton.setTag(appInfo.getPackageName());
					appButton.setTextColor(activeTextColor);
					appButton.setBackgroundDrawable(fragment.getResources()
							.getDrawable(R.drawable.btn_bg_active));
				}
				break;
			}
		} else {
			appButton.setTag(appInfo);
			// A version of -1 means not installed and shows install. An older installed version,
			// say 12 against an offered 15, shows update. An equal or newer one shows open and
			// replaces the tag with the package name, so a tap launches the app.
			if (version == -1) {
				appButton.setText("安装");
				appButton.setTextColor(inactiveTextColor);
				appButton.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_bg_inactive));
			} else if (version < appInfo.getVersionCode()) {
				appButton.setText("更新");
				appButton.setTextColor(inactiveTextColor);
				appButton.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_bg_activex));
			} else if (version >= appInfo.getVersionCode()) {
				appButton.setText("打开");
				appButton.setTag(appInfo.getPackageName());
				appButton.setTextColor(activeTextColor);
				appButton.setBackgroundDrawable(fragment.getResources()
						.getDrawable(R.drawable.btn_bg_active));
			}
		}

		// A new listener is set on every bind so the tap reports this row's current position,
		// which AppClickListener uses to pick its event id.
		appButton.setOnClickListener(new AppClickListener(fragment, holder.iconView, pos));
	}

	/**
	 * Rebuilds the whole list only if the item was bound before and its row, after the list's header
	 * views, is not above the first visible one.
	 */
	public void refreshItem(AppInfo appInfo) {
		if (positions.containsKey(appInfo.getDownloadUrl())) {
			int pos = (Integer) positions.get(appInfo.getDownloadUrl());
			// The row's offset from the first visible row after removing header rows. With first
			// visible 5 and 1 header, position 2 gives -2 and returns, while position 6 gives 2
			// and refreshes.
			if (pos - (fragment.listView.getFirstVisiblePosition() - fragment.listView.getHeaderViewsCount()) < 0) {
				return;
			}

			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null appList counts as empty, so the list shows no rows.
		return fragment.appList == null ? 0 : fragment.appList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the AppInfo; the app data is read from
		// fragment.appList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder = null;
		View view = null;
		// Only new rows inflate and look up child views; a recycled row takes its AppViewHolder
		// from the tag set here.
		if (convertView == null) {
			holder = new AppViewHolder(fragment);

			view = inflater.inflate(R.layout.information_line, parent, false);
			holder.nameView = (TextView) view.findViewById(R.id.inf_name_view);

			holder.iconView = (ImageView) view.findViewById(R.id.inf_icon_view);
			holder.playersView = (TextView) view
					.findViewById(R.id.inf_player_view);
			holder.sizeView = (TextView) view.findViewById(R.id.inf_size_view);
			holder.descView = (TextView) view.findViewById(R.id.inf_desc_view);
			holder.idleView = view.findViewById(R.id.app_idle_view);
			holder.downloadingView = view.findViewById(R.id.app_downloading_layout);
			holder.actionButton = (Button) view.findViewById(R.id.app_action_btn);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.app_download_progress_bar);
			holder.progressText = (TextView) view.findViewById(R.id.app_progress_text);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AppViewHolder) view.getTag();
		}

		AppInfo appInfo = fragment.appList.get(position);
		bindActionButton(holder, appInfo, position);

		holder.nameView.setText(appInfo.getName());
		ImageLoader.displayWithPlaceholder(holder.iconView,
				appInfo.getIconUrl(), R.drawable.app_icon_placeholder);

		// Counts above 10,000 are shown in units of 万 using integer division, so 25,300 becomes
		// "2万" while exactly 10,000 stays "10000".
		String display = appInfo.getDownloadCount() > 10000 ? (new StringBuilder(
				String.valueOf(appInfo.getDownloadCount() / 10000)).append("万"))
				.toString() : String.valueOf(appInfo.getDownloadCount());
		holder.playersView.setText(String.format("%s人在玩", display));
		holder.sizeView.setText(String.format("%sMB", appInfo.getFileSize()));
		String title = appInfo.getTitle();
		// An empty title falls back to the remark, and the text is set only when the result is
		// non-null.
		if (StringUtil.isEmpty(title)) {
			title = appInfo.getRemark();
		}

		if (title != null)
			holder.descView.setText(title.trim());

		return view;
	}

}
