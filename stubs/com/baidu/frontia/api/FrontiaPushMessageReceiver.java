// Stand-in for the Baidu Frontia SDK's push message receiver base class FrontiaPushMessageReceiver.
// onReceive turns the push service's broadcast into the callbacks below.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only message broadcasts reach a callback in this stub; the real receiver also calls
		// onBind, onSetTags and the other callbacks, which are never called here.
		if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE), intent.getStringExtra("extra_extra_custom_content"));
		}
	}

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onListTags(Context context, int errorCode, List tags, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List successTags, List failTags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onDelTags(Context context, int errorCode, List successTags, List failTags, String requestId);

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);
}
