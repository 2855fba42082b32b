/*
 * Back-button handler for the exchanged-goods screen. It broadcasts the show_tabbar_index action
 * with a tabIndex of 3, then finishes the activity.
 */
package com.sw.wifi.activity.mall;

import android.content.Intent;
import android.view.View;

/**
 * 我的兑换返回
 *
 */
class ExchangedGoodsBackListener implements View.OnClickListener {

	final ExchangedGoodsActivity activity;

	ExchangedGoodsBackListener(ExchangedGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.sw.wifi.show_tabbar_index");
		intent.putExtra("tabIndex", 3);
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
