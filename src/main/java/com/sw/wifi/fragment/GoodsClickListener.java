/*
 * Opens the right screen for a tapped goods cell, reading the GoodsInfo from the view's tag. Goods
 * in stock go to GoodsGridActivity, out-of-stock goods marked sold go to LotteryActivity with no
 * extras, and the rest go to GoodsDetailActivity. Each tap also records a per-slot event from
 * goodsIds.
 */
package com.sw.wifi.fragment;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.mall.GoodsDetailActivity;
import com.sw.wifi.activity.mall.GoodsGridActivity;
import com.sw.wifi.activity.mall.LotteryActivity;
import com.sw.wifi.model.GoodsInfo;

class GoodsClickListener implements View.OnClickListener {

	final MallFragment fragment;

	private int position;

	public GoodsClickListener(MallFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		GoodsInfo goods = (GoodsInfo) view.getTag();

		Intent intent = null;

		if (goods.getStock() > 0) {
			intent = new Intent(fragment.getActivity(), GoodsGridActivity.class);
			intent.putExtra("goodsInfo", goods);
		} else if (goods.isSold()) { // 已售
			intent = new Intent(fragment.getActivity(), LotteryActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), GoodsDetailActivity.class);
			intent.putExtra("goodsInfo", goods);
		}

		// Slots 0 through 9 have their own ids and all others share goodsIds[10]; slot 14, for
		// example, records goodsIds[10].
		if (position > -1 && position < 10) {
			EventStats.onEvent(fragment.getActivity(), fragment.goodsIds[position]);
		} else {
			EventStats.onEvent(fragment.getActivity(), fragment.goodsIds[10]);
		}

		fragment.getActivity().startActivity(intent);
	}
}
