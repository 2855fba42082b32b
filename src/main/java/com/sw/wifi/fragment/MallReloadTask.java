/*
 * Runnable that refreshes the mall's exchange info unconditionally each time it runs.
 */
package com.sw.wifi.fragment;

class MallReloadTask implements Runnable {

	final MallFragment fragment;

	MallReloadTask(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.updateExchangeInfo();
	}
}
