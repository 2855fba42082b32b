/*
 * Forwards download state and size broadcasts to the activity's handler as messages 1 and 2, each
 * carrying the DownEntity from the entity extra, so BaseActivityHandler can dispatch them to the
 * matching callbacks.
 */
package com.sw.wifi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.valvotro.android.util.download.DownEntity;

class DownloadReceiver extends BroadcastReceiver
{

	final BaseActivity activity;

	DownloadReceiver(BaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.sw.wifi.download.state"))
		{
			DownEntity entity = (DownEntity)intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			Message message = new Message();
			message.what = 1;
			message.obj = entity;
			// Posting through the handler runs the callback later on the handler's looper instead
			// of inside onReceive.
			activity.downloadHandler.sendMessage(message);
		} else
		if (intent.getAction().equals("com.sw.wifi.download.size"))
		{
			DownEntity entity = (DownEntity)intent.getSerializableExtra("com.sw.wifi.download.extra.entity");
			Message message = new Message();
			message.what = 2;
			message.obj = entity;
			activity.downloadHandler.sendMessage(message);
		}
	}
}
