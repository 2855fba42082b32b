/*
 * Caches one points-log row's child views, so IntegralAdapter can rebind recycled rows without
 * repeating the lookups.
 */
package com.sw.wifi.activity.setting;

import android.widget.ImageView;
import android.widget.TextView;

class IntegralViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView date;
	public TextView integral; // 积分数目

	final IntegralAdapter adapter;

	IntegralViewHolder(IntegralAdapter adapter){
		this.adapter = adapter;
	}

}
