/*
 * Runs once after IndexActivity's delay. It opens MainTabActivity, carrying over any notice
 * content from the launch intent, closes the launch screen and applies the switch animations.
 */
package com.sw.wifi.activity.index;

import android.content.Intent;

import com.sw.wifi.R;
import com.sw.wifi.activity.MainTabActivity;

class MainTabLauncher implements Runnable {
	final IndexActivity activity;

	MainTabLauncher(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity.getBaseContext(), MainTabActivity.class);
		intent.putExtra("com.sw.notice.content", activity.getIntent().getStringExtra("com.sw.notice.content"));
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.mail_to_left, R.anim.index_fade_out);
	}
}
