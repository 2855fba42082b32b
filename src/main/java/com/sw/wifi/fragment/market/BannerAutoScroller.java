/*
 * Runnable that moves the fragment's banner pager forward one page with smooth scrolling and wraps
 * to the first page. With three banners and page 2 current, (2 + 1) % 3 selects page 0.
 */
package com.sw.wifi.fragment.market;

class BannerAutoScroller implements Runnable {

	final SliderTimerTask owner;

	BannerAutoScroller(SliderTimerTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.fragment.viewPager != null
				&& owner.fragment.viewPager.getChildCount() > 0) {
			owner.fragment.viewPager
					.setCurrentItem(
							(owner.fragment.viewPager.getCurrentItem() + 1)
									% owner.fragment.bannerItems.size(), true);
		}
	}

}
