/*
 * On the "com.sw.click.market" broadcast, returns the market fragment's pager to its first page
 * unless it is already there. Other actions, including a null one, are ignored.
 */
package com.sw.wifi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MarketTabReceiver extends BroadcastReceiver {

	final MarketFragment fragment;

	MarketTabReceiver(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sw.click.market".equals(action)) {
			if (fragment.pager.getCurrentItem() > 0) {
				fragment.pager.setCurrentItem(0);
			}
		}
	}
}
