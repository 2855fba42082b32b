/*
 * Opens FeedBackActivity when its view is tapped, starting it through the mall fragment rather
 * than its activity.
 */
package com.sw.wifi.fragment;

import android.content.Intent;
import android.view.View;

import com.sw.wifi.activity.setting.FeedBackActivity;

class FeedBackClickListener implements View.OnClickListener {

	final MallFragment fragment;

	FeedBackClickListener(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), FeedBackActivity.class);
		fragment.startActivity(intent);
	}
}
