/*
 * Opens AppDetailActivity for a tapped daily page after logging event 2003, passing the AppInfo
 * that DailyAdapter.instantiateItem stored as the page's tag.
 */
package com.sw.wifi.fragment.connecter.adapter;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.model.AppInfo;

class DailyClickListener implements View.OnClickListener {

	final DailyAdapter owner;
	
	DailyClickListener(DailyAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		EventStats.onEvent(owner.context, "2003");
		
		Intent intent = new Intent(owner.context, AppDetailActivity.class);
		intent.putExtra("AppInfo",(AppInfo)v.getTag());
		owner.context.startActivity(intent);

	}

}
