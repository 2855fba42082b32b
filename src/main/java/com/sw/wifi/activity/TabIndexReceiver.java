/*
 * Switches MainTabActivity to the tab in the tabIndex extra. With five tab tags only 1 to 4 are
 * accepted; 0, a missing key (read as 0) and out-of-range values are ignored, as is an intent with
 * no extras.
 */
package com.sw.wifi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class TabIndexReceiver extends BroadcastReceiver
{

	final MainTabActivity activity;

	TabIndexReceiver(MainTabActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		int i = bundle.getInt("tabIndex");
		if (i > 0 && i < activity.tabTags.length)
			activity.recordTabEvent(i);
	}
}
