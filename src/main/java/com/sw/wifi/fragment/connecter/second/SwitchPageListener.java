/*
 * Switches between the two pages of the sliding fragment. onShow restores the status page and
 * loads the hotspot page; onHide restores the hotspot page and loads the status page. Each returns
 * early when the page it would restore already reports available, and both methods are
 * synchronized on this listener.
 */
package com.sw.wifi.fragment.connecter.second;

import android.os.Bundle;

import com.sw.wifi.fragment.connecter.ConnecterCallback;

class SwitchPageListener implements ConnecterCallback {
	@Override
	public synchronized void onShow() {
		// 如果已经显示则不继续推展开动画
		if (!fragment.firstPage.isAvailable()) {
			fragment.slidingLayout.hide();
			fragment.firstPage.onRestore((Bundle) null);
			fragment.secondPage.loadData();
		}
	}

	@Override
	public synchronized void onHide() {
		// 如果已经隐藏则不继续收缩动画
		if (!fragment.secondPage.isAvailable()) {
			fragment.slidingLayout.show();
			fragment.secondPage.onRestore((Bundle) null);
			fragment.firstPage.loadData();
		}
	}

	final SlidingConnecterFragment fragment;

	SwitchPageListener(SlidingConnecterFragment ascf) {
		this.fragment = ascf;
	}
}
