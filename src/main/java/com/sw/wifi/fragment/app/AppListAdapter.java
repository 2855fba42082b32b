/*
 * Binds ChoicenessFragment's app list to reusable rows. getView fills the text and icon and calls
 * bindItemState. That method picks the action button's label, colours and tag from the app's
 * download entry and installed version code, then attaches an AppClickListener that acts on that
 * tag. Each bind records the holder and position under the app's download URL, and onAppUpdated
 * uses them to decide whether to redraw.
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
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.HashMap;

class AppListAdapter extends BaseAdapter {
	
	/**
	 * Maps each download URL to the list position last bound for it; entries are overwritten on
	 * rebind and never removed here.
	 */
	HashMap positionsByKey;
	int highlightTextColor;
	int normalTextColor;
	LayoutInflater inflater;
	
	int[] rankIcons;
	HashMap viewsByKey;
	final ChoicenessFragment fragment;
	
    public AppListAdapter(ChoicenessFragment f) {
    	fragment = f;
    	normalTextColor = fragment.getResources().getColor(R.color.green_green);
    	highlightTextColor = fragment.getResources().getColor(R.color.text_white);
    	rankIcons = new int[] {
    			R.drawable.sort_icon_first,
    			R.drawable.sort_icon_second,
    			R.drawable.sort_icon_third
    	};
    	inflater = LayoutInflater.from(f.getActivity());
    	viewsByKey = new HashMap();
    	positionsByKey = new HashMap();
	}

	private void bindItemState(AppViewHolder viewHolder, AppInfo appInfo, int position) {
    	viewsByKey.put(appInfo.getDownloadUrl(), viewHolder);
    	positionsByKey.put(appInfo.getDownloadUrl(), position);
    	Button btn = viewHolder.actionButton;
    	DownEntity entity = fragment.downloadManager.findByUrl(appInfo.getDownloadUrl());
    	View normalState = viewHolder.normalStateView;
    	View progressState = viewHolder.progressStateView;
    	// A recycled row may still show progress, so the normal view is restored before the state
    	// switch.
    	normalState.setVisibility(View.VISIBLE);
		progressState.setVisibility(View.GONE);
		// The value -1 marks an app missing from the installed-version map; any other value is
		// compared with the catalog's version code.
		int installedVersion = -1;
		if (PackageChangeReceiver.installedVersions.containsKey(appInfo.getPackageName())) {
			installedVersion = PackageChangeReceiver.installedVersions.get(appInfo.getPackageName());
		}
		// With an entry, the tag is the entity, so a tap goes to the download helper. The
		// exception is a downloaded app whose installed version is already current, where the tag
		// becomes the package name.
		if (entity != null) {
			btn.setTag(entity);
			switch (entity.state) {
			// State 6 repeats the installed-version check: not installed, older than the catalog
			// version (say 3 installed against 5), or the same or newer.
			case 6:
    			// 已下载
    			if (installedVersion == -1) {
    				btn.setText("安装");
        			btn.setTextColor(highlightTextColor);
        			btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_selector));
    			} else if (installedVersion < appInfo.getVersionCode()) {
    				btn.setText("更新");
        			btn.setTextColor(highlightTextColor);
        			btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_blue_background_selector));
    			} else if (installedVersion >= appInfo.getVersionCode()) {
    				btn.setText("打开");
    				btn.setTag(appInfo.getPackageName());
    				btn.setTextColor(normalTextColor);
    				btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_black_frame_selector));
    			}
				break;
			case 4:
				btn.setText("重试");
    			btn.setTextColor(highlightTextColor);
    			btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_selector));
				break;
			case 3: {
				normalState.setVisibility(View.GONE);
				progressState.setVisibility(View.VISIBLE);
				// Multiplying before dividing keeps whole percentages, so 2500 of 10000 gives 25;
				// a zero file size shows 0 instead of dividing by zero.
				int percent = (int) (entity.fileSize == 0 ? 0 : (entity.downloadedSize * 100) / entity.fileSize);
				viewHolder.progressBar.setProgress(percent);
		        viewHolder.progressText.setText(percent+"%");
				btn.setText("继续");
				btn.setTextColor(normalTextColor);
				btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_black_frame_selector));
    			break;
    		}
			// State 2 shows the same progress display as state 3 and differs only in the button
			// label.
			case 2: {
				normalState.setVisibility(View.GONE);
				progressState.setVisibility(View.VISIBLE);
				int percent = (int) (entity.fileSize == 0 ? 0 : (entity.downloadedSize * 100) / entity.fileSize);
				viewHolder.progressBar.setProgress(percent);
		        viewHolder.progressText.setText(percent+"%");
				btn.setText("取消");
				btn.setTextColor(normalTextColor);
				btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_black_frame_selector));
    			break;
    		}
    		case 1:
    			btn.setText("等待中");
    			btn.setTextColor(highlightTextColor);
    			btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_selector));
    			break;
			}
		} else {
			// Without an entry, the tag is the AppInfo, so a tap starts a new download. The
			// exception is an installed version at least equal to the catalog one, where the
			// package name is used so the tap opens it.
			btn.setTag(appInfo);
			if (installedVersion == -1) {
				btn.setText("安装");
    			btn.setTextColor(highlightTextColor);
    			btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_selector));
			} else if (installedVersion < appInfo.getVersionCode()) {
				btn.setText("更新");
    			btn.setTextColor(highlightTextColor);
    			btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_blue_background_selector));
			} else if (installedVersion >= appInfo.getVersionCode()) {
				btn.setText("打开");
				btn.setTag(appInfo.getPackageName());
				btn.setTextColor(normalTextColor);
				btn.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.btn_green_background_black_frame_selector));
			}
		}
		// A new listener per bind captures this row's icon view and position for the animation and
		// the event id.
		btn.setOnClickListener(new AppClickListener(fragment,viewHolder.iconView, position));
    }
    
    /**
     * Redraws the whole list when the app's last bound position is at or after the first visible
     * row. For example, stored 12 with first visible 10 gives 2 and refreshes, while stored 3
     * gives -7 and does nothing. Apps never bound are ignored.
     */
    public void onAppUpdated(AppInfo appInfo) {
		if (positionsByKey.containsKey(appInfo.getDownloadUrl())) {
			int position = (Integer)positionsByKey.get(appInfo.getDownloadUrl());
			position = position - fragment.listView.getFirstVisiblePosition();
			if (position >= 0) {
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
		// Returns the position itself; getView reads the AppInfo from the fragment's list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder;
		// A row is inflated only when there is nothing to recycle; its views are looked up once
		// and kept in the holder, stored as the row's tag.
		if (convertView == null) {
			viewHolder = new AppViewHolder(fragment);
			convertView = inflater.inflate(R.layout.item_app_small, parent, false);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.nameView);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
			viewHolder.onlineCountView = (TextView) convertView.findViewById(R.id.onlineCountView);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.sizeView);
			viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.descriptionView);
			viewHolder.normalStateView = convertView.findViewById(R.id.normalStateView);
			viewHolder.progressStateView = convertView.findViewById(R.id.progressStateView);
			viewHolder.actionButton = (Button) convertView.findViewById(R.id.actionButton);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			viewHolder.progressText = (TextView) convertView.findViewById(R.id.progressText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}
		AppInfo item = fragment.items.get(position);
		bindItemState(viewHolder, item, position);
		viewHolder.titleView.setText(item.getName());
		ImageLoader.displayWithPlaceholder(viewHolder.iconView, item.getIconUrl(),
				R.drawable.img_industry_default);
		// Counts above 10000 are shown divided by 10000 with a suffix, while a count of exactly
		// 10000 is shown as is.
		String countText = item.getDownloadCount() > 10000 ? (item.getDownloadCount()/10000) + "万" : String.valueOf(item.getDownloadCount());
		viewHolder.onlineCountView.setText(String.format("%s人在玩", countText));
		viewHolder.sizeView.setText(String.format("%sMB", item.getFileSize()));
		String description = item.getTitle();
		// Falls back to the remark when the title is empty; with neither, the text is cleared.
		if (StringUtil.isEmpty(description)) {
			description = item.getRemark();
		}
		if (description != null) {
			viewHolder.descriptionView.setText(description.trim());
		} else {
			viewHolder.descriptionView.setText("");
		}
		return convertView;
	}
}
