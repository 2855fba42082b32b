/*
 * Runs on the Timer's thread and posts a MallBannerSwitchTask to the main looper, so each tick
 * changes the banner text on the UI thread.
 */
package com.sw.wifi.fragment;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class MallBannerTimerTask extends TimerTask {

	final MallFragment fragment;

	MallBannerTimerTask(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new MallBannerSwitchTask(this));
	}
}
