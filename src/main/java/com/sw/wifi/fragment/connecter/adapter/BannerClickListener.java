/*
 * Opens the screen a tapped banner points to, choosing the target from banner.getSortOrder() and
 * passing banner.getId() along. Event 2001 is logged and the position and sort order are written
 * to the log before the switch.
 */
package com.sw.wifi.fragment.connecter.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.mall.GoodsDetailActivity;
import com.sw.wifi.activity.mall.ProtalActivity;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.model.IndexBanner;

class BannerClickListener implements View.OnClickListener {

	private final int position;
	private final IndexBanner banner;

	final BuinessImgAdapter owner;

	BannerClickListener(BuinessImgAdapter owner, int position, IndexBanner banner) {
		this.owner = owner;
		this.position = position;
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {

		EventStats.onEvent(owner.context, "2001");

		Log.e("tag", "position=" + position + ",banner.getType()="
				+ banner.getSortOrder());

		// 2 opens AppSpecialDetailActivity with the id as a string extra, 3 opens
		// AppDetailActivity, 4 opens GoodsDetailActivity, 5 opens ProtalActivity with no extras,
		// and any other value does nothing more.
		switch (banner.getSortOrder()) {
		case 2: {
			Intent intent = new Intent(owner.context, AppSpecialDetailActivity.class);
			intent.putExtra("SpecialType", String.valueOf(banner.getId()));
			owner.context.startActivity(intent);
			break;
		}
		case 3: {
			Intent intent = new Intent(owner.context, AppDetailActivity.class);
			AppInfo info = new AppInfo();
			// The AppInfo carries only the id, so the detail screen receives no other field of the
			// app.
			info.setAppId((long) banner.getId());
			intent.putExtra("AppInfo",info);
			owner.context.startActivity(intent);
			break;
		}
		case 4: {
			Intent intent = new Intent(owner.context, GoodsDetailActivity.class);
			GoodsInfo good = new GoodsInfo();
			good.setGoodsId(banner.getId());
			intent.putExtra("goodsInfo", good);
			owner.context.startActivity(intent);
			break;
		}

		case 5:{
			Intent intent = new Intent(owner.context, ProtalActivity.class);
			owner.context.startActivity(intent);
			break;
		}

		default:
			break;
		}

	}

}
