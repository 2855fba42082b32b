/*
 * Advances the banner pager one page with animation, wrapping from the last banner to the first;
 * with 4 banners, page 3 goes to 0. Nothing happens while the pager has no children.
 */
package com.sw.wifi.fragment;

class MallScrollTask implements Runnable {

	final MallScrollTimerTask timerTask;

	MallScrollTask(MallScrollTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		MallFragment fragment = timerTask.fragment;
		if (fragment.bannerPager.getChildCount() > 0) {
			int next = (fragment.bannerPager.getCurrentItem() + 1) % fragment.bannerList.size();
			fragment.bannerPager.setCurrentItem(next, true);
		}
	}
}
