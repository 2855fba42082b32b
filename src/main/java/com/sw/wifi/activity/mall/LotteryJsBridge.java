/*
 * JavaScript bridge for the lottery page. toMarket closes the lottery screen. onLotteryFinish
 * saves integral and timespan to Prefs under the same keys the goods detail bridge uses.
 */
package com.sw.wifi.activity.mall;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.sw.wifi.common.Prefs;

/**
 * 抽奖JsBridge
 *
 */
public class LotteryJsBridge {

	final LotteryActivity activity;

	LotteryJsBridge(LotteryActivity activity, Context context) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void toMarket() {
		activity.finish();
	}

	@JavascriptInterface
	public void onLotteryFinish(int integral,int timespan) {
		Prefs.applyInt("integral", integral);
		Prefs.applyInt("timespan", timespan);
	}
}
