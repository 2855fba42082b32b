/*
 * Opens a detail screen for a tapped banner item. A SpecialInfo launches AppSpecialDetailActivity
 * with its id as the string extra "SpecialType". An AppInfo launches AppDetailActivity carrying
 * the AppInfo itself as "AppInfo".
 */
package com.sw.wifi.fragment.market;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;

import java.io.Serializable;

class ItemDetailClickListener implements OnClickListener {
	final OnlineGameFragment fragment;
	private Serializable item;

	public ItemDetailClickListener(OnlineGameFragment fragment,
			Serializable item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The event is logged on every tap, even when the item is of another type and no activity
		// starts.
		EventStats.onEvent(fragment.getActivity(), "2047");
		Intent intent = null;
		if (item instanceof SpecialInfo) {
			intent = new Intent(fragment.getActivity(),
					AppSpecialDetailActivity.class);
			intent.putExtra("SpecialType", String.valueOf(((SpecialInfo)item).getId()));
		} else if (item instanceof AppInfo) {
			intent = new Intent(fragment.getActivity(),
					AppDetailActivity.class);
			intent.putExtra("AppInfo", (AppInfo)item);
		}
		if (intent != null) {
			fragment.startActivity(intent);
		}
	}
}
