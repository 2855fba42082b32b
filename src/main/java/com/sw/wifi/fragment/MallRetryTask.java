/*
 * Refreshes the exchange info only while exchangeVisible is false, which BannerCloseListener sets
 * to true when hiding the banner.
 */
package com.sw.wifi.fragment;

class MallRetryTask implements Runnable {

	final MallFragment fragment;

	MallRetryTask(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!fragment.exchangeVisible) {
			fragment.updateExchangeInfo();
		}
	}
}
