/*
 * Advances the banner index with wrap-around at the display count, e.g. index 2 of 3 becomes 0,
 * then sends message 0 to the banner handler.
 */
package com.sw.wifi.fragment.connecter.second;

class PageFlipTask implements Runnable{
	final HomeFragment page;

	PageFlipTask(HomeFragment page){
		this.page = page;
	}

	@Override
	public void run() {
		page.dailyIndex = (page.dailyIndex + 1) % page.dailyAdapter.getDisplayCount();
		page.bannerHandler.sendEmptyMessage(0);
	}
}
