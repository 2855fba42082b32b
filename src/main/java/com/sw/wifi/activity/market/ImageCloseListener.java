/*
 * Closes the image viewer activity behind the given pager adapter when a page is tapped.
 */
package com.sw.wifi.activity.market;

import android.view.View;

class ImageCloseListener implements View.OnClickListener {
	final AppImagePagerAdapter pagerAdapter;

	ImageCloseListener(AppImagePagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}
	
	@Override
	public void onClick(View v) {
		pagerAdapter.activity.finish();
	}

}
