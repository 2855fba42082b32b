/*
 * Holds the four child views of an award row so that AwardGoodsAdapter can reuse them from the
 * view tag; it also keeps the adapter that created it.
 */
package com.sw.wifi.fragment.shop;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项控件缓存,避免findViewById方法频繁被调用
 * **/
class ViewHolder {
	public TextView titleText; // 标题
	public TextView subtitleText; // 副标题
	public TextView statusText; // 物品状态
	public ImageView imageView; 
	
	final AwardGoodsAdapter adapter;
	
	ViewHolder(AwardGoodsAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
