/*
 * Hides the mall's exchange banner, sets exchangeVisible so MallRetryTask stops refreshing it, and
 * cancels the fragment's scrollTimer.
 */
package com.sw.wifi.fragment;

import android.view.View;

class BannerCloseListener implements View.OnClickListener {

	final MallFragment fragment;

	BannerCloseListener(MallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.exchangeLayout.setVisibility(View.GONE);
		fragment.exchangeVisible = true;
		fragment.scrollTimer.cancel();
	}
}
