/*
 * Keeps the banner header in step with the selected ViewPager page. On each selection it logs
 * event "306" and stores the position in fragment.currentPos for the click listener. It also moves
 * the scroll indicator and sets the title and action button for the item.
 */
package com.sw.wifi.fragment.market;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.analytics.stats.EventStats;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;

import java.io.Serializable;

class OnlineGamePageChangeListener implements ViewPager.OnPageChangeListener {

	final OnlineGameFragment fragment;

	OnlineGamePageChangeListener(OnlineGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		EventStats.onEvent(fragment.getActivity(), "306");
		// OnlineGameItemClickListener reads this value to find the banner item behind a tap.
		fragment.currentPos = position;
		fragment.scrollBar.setCheckPos(position);
		String title = null;

		Serializable item = (Serializable) fragment.bannerItems.get(position);
		if (item instanceof SpecialInfo) {
			SpecialInfo specialInfo = (SpecialInfo) item;
			title = specialInfo.getTitle();

			fragment.actionButton.setText("查看");
			fragment.actionButton.setTextColor(fragment.installColor);
			fragment.actionButton.setBackgroundDrawable(fragment.defaultBackground);
		} else if (item instanceof AppInfo) {
			AppInfo app = (AppInfo) item;
			title = app.getName();

			// App items get their label and tag from fragment.updateButton, while special items
			// always show 查看 with the default look.
			fragment.updateButton(app);
		}
		// The listener is attached again on every page change, so the button always uses
		// headerClickListener whatever its earlier state was.
		fragment.actionButton.setOnClickListener(fragment.headerClickListener);
		fragment.headerTitle.setText(title);
		fragment.headerTitle.setTextColor(Color.BLACK);
	}

}
