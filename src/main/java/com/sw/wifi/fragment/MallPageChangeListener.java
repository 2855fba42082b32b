/*
 * Keeps the mall banner indicator on the page the ViewPager selects. Only onPageSelected acts,
 * passing the page index straight to the fragment's bannerIndicator; scroll progress and state
 * changes are ignored.
 */
package com.sw.wifi.fragment;

import android.support.v4.view.ViewPager;

/**
 * Moves the mall banner indicator to the selected banner page.
 */
class MallPageChangeListener implements ViewPager.OnPageChangeListener {

	final MallFragment fragment;

	MallPageChangeListener(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.bannerIndicator.setCheckPos(position);
	}
}
