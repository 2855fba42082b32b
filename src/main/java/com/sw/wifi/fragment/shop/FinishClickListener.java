/*
 * Closes the given ShopInstrActivity on click; the transition override comes right after finish,
 * so the exit uses the fade-out animation.
 */
package com.sw.wifi.fragment.shop;

import android.view.View;

import com.sw.wifi.R;

/**
 * 控件事件处理
 * 
 */
class FinishClickListener implements View.OnClickListener {
	
	final ShopInstrActivity activity;
	
	FinishClickListener(ShopInstrActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		// 退出动画
		activity.overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
	}
}
