/*
 * Handles taps on an app row's action button by reading the tag AppListAdapter set on it. Every
 * tap records one event. A download entity is then handed to DownloadHelper, and an AppInfo starts
 * a new download with an icon transition animation and an event chosen by position. A package name
 * launches that installed app.
 */
package com.sw.wifi.fragment.app;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class AppClickListener implements View.OnClickListener {
	
	final ChoicenessFragment fragment;
	private View itemView;
	private int position;

	public AppClickListener(ChoicenessFragment fragment,View iconView, int position) {
		this.fragment = fragment;
		this.itemView = iconView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		EventStats.recordEvent(fragment.getActivity(), "302");
		Object tag = v.getTag();
		if (tag instanceof DownEntity) {
			DownEntity entity = (DownEntity)tag;
			DownloadHelper.handleDownloadEntity(fragment.getActivity(), entity);
		} else if (tag instanceof AppInfo) {
			// 启动新下载
			ImageView target = (ImageView)itemView.findViewById(R.id.iconView);
			AnimationHelper.getInstance().startTransition(target, fragment.animSourceView, fragment.animTargetImage);
			AppInfo item = (AppInfo)tag;
			DownloadHelper.startAppDownload(fragment.getActivity(), item);
			// Positions 0 to 4 map to their own event id. Any other position, negative ones
			// included, uses the last entry, so position 7 records pageIds[5].
			if (position > -1 && position < 5) {
				EventStats.recordEvent(fragment.getActivity(), fragment.pageIds[position]);
			} else {
				EventStats.recordEvent(fragment.getActivity(), fragment.pageIds[5]);
			}
		} else if(tag instanceof String){
			String packageName = (String)tag;
			Intent intent = fragment.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			// A package with no launch intent is ignored.
			if (intent != null) {
				fragment.startActivity(intent);
			}
		}
	}
	
	
}
