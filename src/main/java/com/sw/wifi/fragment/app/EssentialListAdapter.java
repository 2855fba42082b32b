/*
 * Supplies the rows of EssentialFragment's list from fragment.items, inflating each row once and
 * reusing it through a ViewHolder kept as the row's tag. bindViewHolder looks up the download
 * entry for the app's URL in fragment.downloadManager and the installed version in
 * PackageChangeReceiver.installedVersions. From these it sets the action button's text, colors and
 * tag, and EssentialClickListener later dispatches on that tag. Each URL's row position is
 * recorded so refreshItem can decide whether a download change should redraw the list.
 */
package com.sw.wifi.fragment.app;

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

class EssentialListAdapter extends BaseAdapter {

	final EssentialFragment fragment;
	LayoutInflater inflater;
	HashMap cache;
	int primaryTextColor;
	int secondaryTextColor;
	int[] rankIcons;
	/**
	 * Maps a download URL to the position it was last bound at; a rebind overwrites the entry and
	 * nothing removes entries.
	 */
	HashMap positionByUrl;

	public EssentialListAdapter(EssentialFragment fragment) {
		super();
		this.fragment = fragment;

		primaryTextColor = fragment.getResources().getColor(R.color.primary_button_color);
		secondaryTextColor = fragment.getResources().getColor(R.color.secondary_button_color);

		// Indexes 0 to 2 are the badges for the first three rows, and index 3 is shared by every
		// later row.
		rankIcons = new int[] { R.drawable.top1, R.drawable.top2, R.drawable.top3, R.drawable.top4 };
		inflater = LayoutInflater.from(fragment.getActivity());
		cache = new HashMap();

		positionByUrl = new HashMap();
	}

	private void bindViewHolder(final ViewHolder holder, final AppInfo item, final int position) {
		// Keyed by getDownloadUrl, the same key used for the download lookup, so both must stay on the
		// same key.
		positionByUrl.put(item.getDownloadUrl(), position);

		Button button = holder.actionButton;
		DownEntity entity = fragment.downloadManager.findByUrl(item.getDownloadUrl());

		View normalLayout = holder.normalLayout;
		View downloadingLayout = holder.downloadingLayout;

		// Rows are recycled, so both layouts are reset first; otherwise a row that last showed a
		// running download would keep its progress layout.
		normalLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);

		// -1 means the package is not installed; any other value is compared against getVersionCode to
		// choose install, update or open.
		int installedVersion;
		if (PackageChangeReceiver.installedVersions.containsKey(item.getPackageName())) {
			installedVersion = PackageChangeReceiver.installedVersions.get(item.getPackageName());
		} else {
			installedVersion = -1;
		}

		// The button tag decides what EssentialClickListener does: a DownEntity goes to handleDownloadEntity,
		// an AppInfo starts a download, a String launches the package.
		if (entity != null) {
			button.setTag(entity);
			switch (entity.state) {
			case 1:
				button.setText("等待中");
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(fragment.getResources().getDrawable(
						R.drawable.ic_btn_right_corners_font_n));
				break;
			case 2:
			case 3: {

				normalLayout.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.VISIBLE);
				ProgressBar progressBar = holder.progressBar;
				TextView progressText = holder.progressText;
				// The zero check avoids dividing by zero; for example 3000000 of 12000000 gives
				// 300000000 / 12000000 = 25, shown as 25%.
				int progress = (int) ((entity.fileSize == 0) ? 0
						: (entity.downloadedSize * 100 / entity.fileSize));
				progressBar.setProgress(progress);
				progressText.setText(progress + "%");

				// States 2 and 3 share the progress layout and differ only in the label, 取消 for
				// state 2 and 继续 for state 3.
				button.setText(entity.state == 2 ? "取消" : "继续");
				button.setTextColor(primaryTextColor);
				button.setBackgroundDrawable(fragment.getResources().getDrawable(
						R.drawable.ic_btn_right_corner_p));
				break;
			}
			case 4:
				button.setText("重试");

				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(fragment.getResources().getDrawable(
						R.drawable.ic_btn_right_corners_font_n));
				break;

			// In state 6 the installed version decides the label; for example installed 5 against
			// version code 7 gives 更新, and installed 7 or higher gives 打开.
			case 6:
				if (installedVersion == -1) {
					button.setText("安装");
					button.setTextColor(secondaryTextColor);
					button.setBackgroundDrawable(fragment.getResources().getDrawable(
							R.drawable.ic_btn_right_corners_font_n));
				} else if (installedVersion < item.getVersionCode()) {
					button.setText("更新");
					button.setTextColor(secondaryTextColor);
					button.setBackgroundDrawable(fragment.getResources().getDrawable(
							R.drawable.ic_btn_right_corner_n));

				} else if (installedVersion >= item.getVersionCode()) {
					button.setText("打开");
					// Retagging with the package name makes EssentialClickListener launch the app
					// instead of handing the entity to DownloadHelper.
					button.setTag(item.getPackageName());
					button.setTextColor(primaryTextColor);
					button.setBackgroundDrawable(fragment.getResources().getDrawable(
							R.drawable.ic_btn_right_corner_p));
				}
				break;

			}

		} else {
			// With no download entry the AppInfo itself is the tag, so a tap starts a new download
			// unless the open branch below retags it.
			button.setTag(item);
			if (installedVersion == -1) {
				button.setText("安装");
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(fragment.getResources().getDrawable(
						R.drawable.ic_btn_right_corners_font_n));
			} else if (installedVersion < item.getVersionCode()) {
				button.setText("更新");
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(fragment.getResources().getDrawable(
						R.drawable.ic_btn_right_corner_n));

			} else if (installedVersion >= item.getVersionCode()) {
				button.setText("打开");
				button.setTag(item.getPackageName());
				button.setTextColor(primaryTextColor);
				button.setBackgroundDrawable(fragment.getResources().getDrawable(
						R.drawable.ic_btn_right_corner_p));
			}

		}

		// A new listener is made per bind so it captures this row's icon, used for the transition,
		// and position, used to pick the page id.
		button.setOnClickListener(new EssentialClickListener(fragment, holder.iconView, position));
	}

	/**
	 * Only URLs bound at least once are considered; for example position 8 with first visible 5
	 * gives index 3 and redraws, while position 2 gives -3 and is skipped. The redraw calls
	 * notifyDataSetChanged on fragment.adapter, which rebinds every visible row.
	 */
	public void refreshItem(AppInfo item) {
		if (positionByUrl.containsKey(item.getDownloadUrl())) {
			int position = (Integer) positionByUrl.get(item.getDownloadUrl());
			int firstVisiblePosition = fragment.listView.getFirstVisiblePosition();

			int index = position - firstVisiblePosition;
			if (index >= 0) {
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
		// Returns the position itself, not the AppInfo; the app comes from fragment.items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views looked up once; a recycled row brings its
		// ViewHolder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder(fragment);

			convertView = inflater.inflate(R.layout.app_list_item2, parent, false);

			holder.titleView = (TextView) convertView.findViewById(R.id.app_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.playersView = (TextView) convertView.findViewById(R.id.app_playing_players);
			holder.sizeView = (TextView) convertView.findViewById(R.id.app_file_size);

			holder.normalLayout = convertView.findViewById(R.id.app_normal_layout);
			holder.downloadingLayout = convertView.findViewById(R.id.app_downloading_layout);

			holder.actionButton = (Button) convertView.findViewById(R.id.app_action);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.app_progressbar);
			holder.progressText = (TextView) convertView.findViewById(R.id.app_progress_text);
			holder.rankView = (TextView) convertView.findViewById(R.id.app_rank);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo data = fragment.items.get(position);
		bindViewHolder(holder, data, position);
		holder.titleView.setText(data.getName());
		ImageLoader.displayWithPlaceholder(holder.iconView, data.getIconUrl(),
				R.drawable.default_placeholder);
		// Counts above 10000 are divided by 10000 and given the 万 suffix, so 10000 itself still
		// prints in full.
		String players = data.getDownloadCount() > (10 * 1000) ? new StringBuilder().append(
				data.getDownloadCount() / (10 * 1000)).append("万").toString() : String.valueOf(data
				.getDownloadCount());
		holder.playersView.setText(String.format("%s人在玩", players));
		holder.sizeView.setText(String.format("%sMB", data.getFileSize()));
		// Rows 0 to 2 get their own badge with white text, and later rows share rankIcons[3] with
		// black text.
		if (position < 3) {
			holder.rankView.setBackgroundDrawable(fragment.getResources().getDrawable(
					rankIcons[position]));
			holder.rankView.setTextColor(android.graphics.Color.WHITE);
		} else {
			holder.rankView.setBackgroundDrawable(fragment.getResources().getDrawable(rankIcons[3]));
			holder.rankView.setTextColor(android.graphics.Color.BLACK);
		}

		holder.rankView.setText(String.valueOf(position + 1));

		// The badge is filled in above and then set GONE, so no rank is shown in the list.
		holder.rankView.setVisibility(View.GONE);

		return convertView;
	}
}
