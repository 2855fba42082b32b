/*
 * Opens UCGameActivity with extra_from set to 1 after logging event "2048". It is the first of two
 * entry points that differ only in this extra and the event id.
 */
package com.sw.wifi.fragment.market;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.market.UCGameActivity;

class UCGameOneClickListener implements View.OnClickListener {

	final  OnlineGameFragment fragment;

	UCGameOneClickListener(OnlineGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		EventStats.onEvent(fragment.getActivity(), "2048");
		Intent intent = new Intent(fragment.getActivity(), UCGameActivity.class);
		intent.putExtra("extra_from",1);
		fragment.startActivity(intent);
	}

}
