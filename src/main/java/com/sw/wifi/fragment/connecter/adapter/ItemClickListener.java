/*
 * Dispatches a tap on a list row by the clicked view's tag: a DownEntity goes to DownloadHelper,
 * an AppInfo starts an app download, and a String is launched as a package name. Event "302" is
 * logged on every tap before the tag is checked, so a tag of any other type logs only that.
 */
package com.sw.wifi.fragment.connecter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.model.AppInfo;

class ItemClickListener implements View.OnClickListener {

	private View itemView;
	final DailyAdapter adapter;

	public ItemClickListener(DailyAdapter adapter,View view) {
		super();
		this.adapter = adapter;
		this.itemView = view;
	}

	@Override
	public void onClick(View v) {
		EventStats.onEvent(adapter.context, "302");
		Object tag = v.getTag();
		if(tag instanceof DownEntity){
			DownEntity downEntity = (DownEntity)tag;
			DownloadHelper.handleDownloadEntity((Activity) adapter.context, downEntity);
		}else if(tag instanceof AppInfo){

			// The icon is looked up in the row view passed at construction, not in the clicked
			// view v, so the listener receives the row's icon.
			ImageView iconView = (ImageView)itemView.findViewById(R.id.iv_home_icon);

			if (adapter.listener != null) {
				adapter.listener.onImage(iconView);
			}
			AppInfo app = (AppInfo) tag;
			DownloadHelper.startAppDownload((Activity) adapter.context, app);
			EventStats.onEvent(adapter.context, "2004");//下载
		}else if(tag instanceof String){
			Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage((String)tag);
			// 应用可能已被卸载或没有启动入口
			if (intent != null) {
				adapter.context.startActivity(intent);
			}
		}

	}
}
