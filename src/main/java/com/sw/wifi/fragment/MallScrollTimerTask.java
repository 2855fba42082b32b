package com.sw.wifi.fragment;

import java.util.TimerTask;

class MallScrollTimerTask extends TimerTask {

	final MallFragment fragment;

	MallScrollTimerTask(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Hops from the timer thread onto uiHandler to touch the pager.
		fragment.uiHandler.post(new MallScrollTask(this));
	}
}
