/*
 * Click handler on the goods grid. It records an analytics event, then opens
 * IntegralExplainActivity, which shows the points explanation page in a web view.
 */
package com.sw.wifi.activity.mall;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;

/**
 * 积分说明
 *
 */
class GoodsGridExplainClickListener implements View.OnClickListener {

	final GoodsGridActivity activity;

	GoodsGridExplainClickListener(GoodsGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EventStats.onEvent(activity,"1305");
		Intent intent = new Intent(activity, IntegralExplainActivity.class);
		activity.startActivity(intent);
	}
}
