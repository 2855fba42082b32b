/*
 * Broadcast receiver that MainTabActivity creates for the tab-bar icon action and registers and
 * unregisters together with its other receivers.
 */
package com.sw.wifi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TabIconReceiver extends BroadcastReceiver
{

	final MainTabActivity activity;

	TabIconReceiver(MainTabActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
	}
}
