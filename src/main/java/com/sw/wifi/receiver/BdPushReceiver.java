/*
 * Receives push callbacks and acts only on pass-through messages. The bind result is logged, and
 * the tag, unbind and notification-click callbacks do nothing. Each message is parsed as JSON:
 * type 1 opens a topic screen, type 2 opens an app detail screen, and any other type becomes a
 * text notice. A notice is skipped when it repeats the last stored content. Otherwise it is saved,
 * announced by broadcast and shown with an intent to the index screen.
 */
package com.sw.wifi.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.sw.wifi.activity.index.IndexActivity;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BdPushReceiver extends FrontiaPushMessageReceiver {

	public static final String TAG = BdPushReceiver.class
			.getSimpleName();

	@Override
	public void onUnbind(Context context, int errorCode, String content) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List tags, String requestId) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List successTags, List failTags, String requestId) {
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Log.d(TAG, "push message:" + message);
		handlePushMessage(context, message);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List successTags, List failTags, String requestId) {
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId="
				+ userId + " channelId=" + channelId + " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	private void handlePushMessage(Context context, String message) {
		try {
			JSONObject extra = new JSONObject(message);
			// The opt getters do not throw on missing keys: an absent type or id reads as 0 and an
			// absent string as "". A message without a type therefore falls to the default branch.
			int type = extra.optInt("type");
			String title = extra.optString("title");
			String content = extra.optString("content");
			int id = extra.optInt("id");
			Intent showMainIntent = new Intent(context, IndexActivity.class);
			showMainIntent.putExtra("com.sw.notice.content", content);
			switch (type) {
			case 1:// 专题
				Intent special = new Intent(context, AppSpecialDetailActivity.class);
				// The id is passed as text, so id 15 reaches the topic screen as "15".
				special.putExtra("SpecialType", String.valueOf(id));
				AppHelper.showPushNotification(title, content, special);
				break;
			case 2:// 应用
				Intent app = new Intent(context, AppDetailActivity.class);
				AppInfo appinfo = new AppInfo();
				// Only the id is filled in, and every other AppInfo field keeps its default.
				appinfo.setAppId(id);
				app.putExtra("AppInfo", appinfo);
				AppHelper.showPushNotification(title, content, app);
				break;
			default:// 消息
				if (StringUtil.isEmpty(content)) {
					return;
				}
				// Only the immediately previous content is compared. The same text pushed twice in
				// a row is shown once, but it is shown again after a different message.
				if (Prefs.getString("last_push_msg").equals(content)) {
					// 重复的消息不显示
					return;
				}
				Prefs.applyString("last_push_msg", content);
				AppHelper.saveRecord(context, title, content);
				// 显示新消息提示
				context.sendBroadcast(new Intent("com.sw.msg.update"));
				AppHelper.showPushNotification(title, content, showMainIntent);
				break;
			}

		} catch (JSONException e) {
			// Malformed JSON is only printed, and no notification is shown.
			e.printStackTrace();
		}
	}
}
