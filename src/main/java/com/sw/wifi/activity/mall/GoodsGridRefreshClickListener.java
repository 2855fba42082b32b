/*
 * Retry handler for the goods grid: shows the loading view again and dispatches a fresh
 * GoodsListTask through TaskManager.
 */
package com.sw.wifi.activity.mall;

import android.view.View;

import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.GoodsListTask;

/**
 * 商城-商品列表- 重试
 *
 */
class GoodsGridRefreshClickListener implements View.OnClickListener {

	final GoodsGridActivity activity;

	GoodsGridRefreshClickListener(GoodsGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingView.setVisibility(View.VISIBLE);
		// Each click stores a new task on the activity, replacing the previous reference. The
		// category id comes from the goods id of the activity's goodsInfo.
		activity.goodsListTask = new GoodsListTask();
		activity.goodsListTask.setCategoryId(activity.goodsInfo.getGoodsId());
		TaskManager.getInstance().dispatch(activity.goodsListTask);
	}
}
