/*
 * Records event "1305" and opens IntegralExplainActivity when its view is tapped, starting it
 * through the mall fragment.
 */
package com.sw.wifi.fragment;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.mall.IntegralExplainActivity;

class IntegralClickListener implements View.OnClickListener {

	final MallFragment fragment;

	IntegralClickListener(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		EventStats.onEvent(fragment.getActivity(), "1305");

		Intent intent = new Intent(fragment.getActivity(), IntegralExplainActivity.class);
		fragment.startActivity(intent);
	}
}
