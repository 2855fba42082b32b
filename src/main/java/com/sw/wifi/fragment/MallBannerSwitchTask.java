/*
 * Shows the next exchange message, cycling selectedIndex through exchangeInfos and wrapping to 0
 * once it passes the end.
 */
package com.sw.wifi.fragment;

class MallBannerSwitchTask implements Runnable {

	final MallBannerTimerTask timerTask;

	MallBannerSwitchTask(MallBannerTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		// With 3 messages, an index of 3 resets to 0, the first message is shown and the index is
		// left at 1.
		if (timerTask.fragment.selectedIndex >= timerTask.fragment.exchangeInfos.length) {
			timerTask.fragment.selectedIndex = 0;
		}
		timerTask.fragment.setScrollTextFitted(timerTask.fragment.exchangeInfos[timerTask.fragment.selectedIndex++]);
	}
}
