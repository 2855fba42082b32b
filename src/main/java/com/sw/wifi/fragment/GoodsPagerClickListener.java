/*
 * Opens the screen for one banner's goods, captured when the page was built. In-stock goods open
 * GoodsGridActivity, goods marked sold open LotteryActivity without extras, and the rest open
 * GoodsDetailActivity. Unlike GoodsClickListener, it reads the goods from its field rather than
 * the view tag and records event "2069" for every banner.
 */
package com.sw.wifi.fragment;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.mall.GoodsDetailActivity;
import com.sw.wifi.activity.mall.GoodsGridActivity;
import com.sw.wifi.activity.mall.LotteryActivity;
import com.sw.wifi.model.GoodsInfo;

class GoodsPagerClickListener implements View.OnClickListener {

	final GoodsPagerAdapter adapter;

	private final GoodsInfo goods;

	GoodsPagerClickListener(GoodsPagerAdapter adapter, GoodsInfo goods) {
		this.adapter = adapter;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		EventStats.onEvent(adapter.fragment.getActivity(), "2069");

		Intent intent = null;

		if (goods.getStock() > 0) {
			intent = new Intent(adapter.fragment.getActivity(), GoodsGridActivity.class);
			intent.putExtra("goodsInfo", goods);
		} else if (goods.isSold()) { // 已售
			intent = new Intent(adapter.fragment.getActivity(), LotteryActivity.class);
		} else {
			intent = new Intent(adapter.fragment.getActivity(), GoodsDetailActivity.class);
			intent.putExtra("goodsInfo", goods);
		}

		adapter.fragment.getActivity().startActivity(intent);
	}
}
