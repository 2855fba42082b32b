/*
 * Receives the broadcasts MainTabActivity registers it for and passes their notice content extra
 * to showNoticeDialog, the same extra key the launch intent uses.
 */
package com.sw.wifi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoticeReceiver extends BroadcastReceiver
{

	final MainTabActivity activity;

	NoticeReceiver(MainTabActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		activity.showNoticeDialog(intent.getStringExtra("com.sw.notice.content"));
	}
}
