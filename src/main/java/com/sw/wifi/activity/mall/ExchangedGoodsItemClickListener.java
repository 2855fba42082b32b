/*
 * Opens a detail dialog for a tapped entry in the exchanged-goods list. The row's MyAwardGoodsInfo
 * goods type picks one of four AwardGoodsDialog views, and any other type is only logged.
 */
package com.sw.wifi.activity.mall;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.model.MyAwardGoodsInfo;
import com.sw.wifi.view.AwardGoodsDialog;

/**
 * 我的兑换点击
 *
 */
class ExchangedGoodsItemClickListener implements AdapterView.OnItemClickListener {

	final ExchangedGoodsActivity activity;

	ExchangedGoodsItemClickListener(ExchangedGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyAwardGoodsInfo myGoods = (MyAwardGoodsInfo)parent.getItemAtPosition(position);

		// Each tap builds a new dialog and stores it in the activity's loadingView, so the
		// activity always holds the most recent one.
		activity.loadingView = new AwardGoodsDialog(activity);
		switch (myGoods.getGoodsType()) {
			case 1:
				// Type 1 shows the redeem code only when the item has a non-empty URL; otherwise
				// no dialog is shown.
				if (!StringUtil.isEmpty(myGoods.getUrl())) {
					activity.loadingView.showRedeemCode((GoodsInfo)myGoods);
				}
				break;
			case 3:
				activity.loadingView.showAwardDetail(myGoods);
				break;
			case 4:
				activity.loadingView.showDetailedAward(myGoods);
				break;
			case 5:
				activity.loadingView.showSimpleAward(myGoods);
				break;
			// Any other type, e.g. 2, gets no dialog and only an error log entry under the
			// activity's tag.
			default:
				String text = "has not deal with Type=" + myGoods.getGoodsType();
				Log.e(ExchangedGoodsActivity.TAG, text);
				break;
		}

	}
}
