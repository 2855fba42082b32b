/*
 * Reacts to a tab click on the custom widget: logs the tab's event id from tabTags, broadcasts
 * com.sw.switch.tab with the index under ti, shows the matching TabHost pane and marks
 * marketIndicator selected only for index 2. The index must be 0 to 4, since it indexes tabTags
 * directly.
 */
package com.sw.wifi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.analytics.stats.EventStats;
import com.sw.wifi.widget.tabbar.OnTabChangedListener;

class TabSwitchListener
	implements OnTabChangedListener
{

	final MainTabActivity activity;

	TabSwitchListener(MainTabActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onTabChanged(int index, Bundle bundle)
	{
		EventStats.onEvent(activity.context, activity.tabTags[index]);
		Intent intent = new Intent("com.sw.switch.tab");
		intent.putExtra("ti", index);
		activity.sendBroadcast(intent);
		activity.tabHost.setCurrentTab(index);
		if (index == 2)
			activity.marketIndicator.setSelected(true);
		else
			activity.marketIndicator.setSelected(false);
	}
}
