// Stand-in for the Baidu Frontia SDK's (obfuscated) push message receiver base class com.baidu.frontia.api.a
// (FrontiaPushMessageReceiver). onReceive turns the push service's broadcast into the callbacks below.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

public abstract class a extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			a(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE), intent.getStringExtra("extra_extra_custom_content"));
		}
	}

	/** onUnbind(context, errorCode, requestId) */
	public abstract void a(Context context, int errorCode, String requestId);

	/** onListTags(context, errorCode, tags, requestId) */
	public abstract void a(Context context, int errorCode, List tags, String requestId);

	/** onSetTags(context, errorCode, successTags, failTags, requestId) */
	public abstract void a(Context context, int errorCode, List successTags, List failTags, String requestId);

	/** onMessage(context, message, customContentString) */
	public abstract void a(Context context, String message, String customContentString);

	/** onNotificationClicked(context, title, description, customContentString) */
	public abstract void a(Context context, String title, String description, String customContentString);

	/** onDelTags(context, errorCode, successTags, failTags, requestId) */
	public abstract void b(Context context, int errorCode, List successTags, List failTags, String requestId);

	/** onBind(context, errorCode, appid, userId, channelId, requestId) */
	public abstract void a(Context context, int errorCode, String appid, String userId, String channelId, String requestId);
}
