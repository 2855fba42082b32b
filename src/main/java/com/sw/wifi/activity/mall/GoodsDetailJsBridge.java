/*
 * JavaScript bridge for the goods detail web page, exposing three calls to it. toExchange builds a
 * GoodsInfo from the page's arguments and opens ExchangeActivity for a result. onLotteryFinish
 * stores points and a timespan in Prefs. toMarket asks for tab 1 and closes the detail activity.
 */
package com.sw.wifi.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.analytics.stats.EventStats;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.model.GoodsInfo;

/**
 * 商品详情
 *
 */
public class GoodsDetailJsBridge {

	final GoodsDetailActivity activity;

	GoodsDetailJsBridge(GoodsDetailActivity activity, Context context) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void toExchange(int goodsId, int count, String name, int sortOrder) {
		// The is_logined preference is cleared on every call, including calls that open no screen.
		Prefs.applyBoolean("is_logined", false);
		// ServerConfig.pendingLogin guards the launch: once it is set here, further calls open
		// nothing until ExchangeResetTask clears it.
		if (!ServerConfig.pendingLogin) {
			ServerConfig.pendingLogin = true;
			Intent intent = new Intent(activity, ExchangeActivity.class);
			GoodsInfo goodsInfo = new GoodsInfo();
			goodsInfo.setGoodsId(goodsId);
			goodsInfo.setCost(count);
			goodsInfo.setName(name);
			// The page's sortOrder argument is stored as the goods type.
			goodsInfo.setGoodsType(sortOrder);
			intent.putExtra("goodsInfo", goodsInfo);
			// The result comes back to the detail activity with request code 100.
			activity.startActivityForResult(intent, 100);
		}
	}

	@JavascriptInterface
	public void onLotteryFinish(int integral, int timespan) {
		Prefs.applyInt("integral", integral);
		Prefs.applyInt("timespan", timespan);
	}

	@JavascriptInterface
	public void toMarket() {
		EventStats.onEvent(activity, "2080");
		Intent intent = new Intent("com.sw.wifi.show_tabbar_index");
		intent.putExtra("tabIndex", 1);
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
