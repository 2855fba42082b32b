/*
 * Routes download messages to its activity: what 1 carries a state change and 2 a progress update,
 * each with a DownEntity in obj; other codes are ignored.
 */
package com.sw.wifi.activity;

import android.os.Handler;
import android.os.Message;

import com.valvotro.android.util.download.DownEntity;

class BaseActivityHandler extends Handler
{

	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			activity.onDownloadState((DownEntity)msg.obj);
			break;
		case 2:
			activity.onDownloadProgress((DownEntity)msg.obj);
			break;
		default:
			break;
		}
	}
}
