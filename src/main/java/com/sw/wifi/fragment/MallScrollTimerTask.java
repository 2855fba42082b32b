package com.sw.wifi.fragment;

import java.util.TimerTask;

class MallScrollTimerTask extends TimerTask {

	final MallFragment fragment;

	MallScrollTimerTask(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Hops from the timer thread onto handler2 to touch the pager.
		fragment.handler2.post(new MallScrollTask(this));
	}
}
