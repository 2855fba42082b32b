/*
 * Queries the gateway's authentication status: status 1 marks the app online and starts the timer
 * service, while any other status, or a server or network failure, takes the app offline. A new
 * push message in the response is stored, recorded, broadcast and shown as a notification.
 */
package com.sw.wifi.task.http.accesscontrol;

import android.content.Intent;

import com.sw.wifi.activity.index.IndexActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.common.StringUtil;

import org.json.JSONException;

/**
 * 认证状态查询任务。
 */

public class BacLoginTask extends AccessControlTask {

	@Override
	public String getUrl() {
		return this.baseUrl.concat("/AC/authstatus.cgi");
	}

	@Override
	protected void parseResult() throws JSONException {
		ServerConfig.isOnline = response.getInt("status") == 1;
		// pasttime, lastoper and lastdesc are required keys: getInt and getString throw
		// JSONException if any is missing.
		int pasttime = response.getInt("pasttime");
		int lastoper = response.getInt("lastoper");
		String lastdesc = response.getString("lastdesc");
		String msgTitle = response.optString("msg_title");
		String msgContent = response.optString("msg_content");
		if (ServerConfig.isOnline) {
			AppHelper.startTimerService();
		} else {
			AppHelper.goOffline();
		}
		// A message equal to the one saved under last_push_msg is skipped, so repeated polls of
		// the same status notify only once.
		if (!StringUtil.isEmpty(msgContent)
				&& !Prefs.getString("last_push_msg").equals(msgContent)) {
			Intent intent = new Intent(AppHelper.app, IndexActivity.class);
			intent.putExtra("com.sw.notice.content", msgContent);
			Prefs.putString("last_push_msg", msgContent);
			AppHelper.saveRecord(AppHelper.app, msgTitle, msgContent);
			Intent sub = new Intent("com.sw.msg.update");
			AppHelper.app.sendBroadcast(sub);
			AppHelper.showPushNotification(msgTitle, msgContent, intent);
		}
	}

	@Override
	public void setServerError() {
		super.setServerError();
		AppHelper.goOffline();
	}

	@Override
	public void setNetworkError() {
		super.setNetworkError();
		AppHelper.goOffline();
	}

}
