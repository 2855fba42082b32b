/*
 * Timer callback that only posts a BannerAutoScroller to fragment.uiHandler, moving the banner
 * change off the timer thread.
 */
package com.sw.wifi.fragment.market;

import java.util.TimerTask;

class SliderTimerTask extends TimerTask {

	final OnlineGameFragment fragment;

	SliderTimerTask(OnlineGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.uiHandler.post(new BannerAutoScroller(this));
	}
}
