/*
 * Opens UCGameActivity with extra_from set to 2 after logging event "2049". This is the second
 * entry point, and the activity can tell it apart from the first by this extra.
 */
package com.sw.wifi.fragment.market;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.market.UCGameActivity;

class UCGameTwoClickListener implements View.OnClickListener {

	final OnlineGameFragment fragment;

	UCGameTwoClickListener(OnlineGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		EventStats.onEvent(fragment.getActivity(), "2049");
		Intent intent = new Intent(fragment.getActivity(), UCGameActivity.class);
		intent.putExtra("extra_from",2);
		fragment.startActivity(intent);
	}

}
