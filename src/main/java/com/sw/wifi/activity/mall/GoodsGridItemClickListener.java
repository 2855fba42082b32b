/*
 * Routes a tapped goods grid item to a screen chosen by its stock and sold state.
 */
package com.sw.wifi.activity.mall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sw.wifi.model.GoodsInfo;

/**
 * 商城-商品列表- 点击
 *
 */
class GoodsGridItemClickListener implements AdapterView.OnItemClickListener {

	final GoodsGridActivity activity;

	GoodsGridItemClickListener(GoodsGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		GoodsInfo goods = (GoodsInfo)parent.getItemAtPosition(position);
		// Items with stock above zero reopen GoodsGridActivity with the item. Out-of-stock sold
		// items open LotteryActivity with no extras. Other out-of-stock items open
		// GoodsDetailActivity. For example, stock 0 with isSold false leads to the detail screen.
		if (goods.getStock() > 0) {
			intent = new Intent(activity, GoodsGridActivity.class);
			intent.putExtra("goodsInfo", goods);
		} else {
			if (goods.isSold()) {
				intent = new Intent(activity, LotteryActivity.class);
			} else {
				intent = new Intent(activity, GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", goods);
			}
		}
		activity.startActivity(intent);
	}
}
