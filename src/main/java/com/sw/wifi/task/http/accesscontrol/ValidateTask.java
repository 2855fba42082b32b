/*
 * Reads device info from the gateway, stores its bssid as the current user id and in the ac_number
 * preference, and, when enabled, dispatches a MacActiveTask. A server or network failure sets both
 * values to "-1" instead.
 */
package com.sw.wifi.task.http.accesscontrol;

import com.sw.wifi.common.AppSettings;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.MacActiveTask;

import org.json.JSONException;

public class ValidateTask extends AccessControlTask {
	
	/**
	 * Defaults to false, so unless setEnabled(true) is called before dispatch, no MacActiveTask
	 * follows.
	 */
	private boolean enabled;
	
	@Override
	public String getUrl() {
		return baseUrl.concat("/AC/deviceinfo.cgi");
	}

	@Override
	protected void parseResult() throws JSONException {
		// All five keys are read with getString, so a missing one throws and nothing is stored.
		String bacId = response.getString("bssid");
		String bacNum = response.getString("bacid");
		String pname = response.getString("pname");
		String stamac = response.getString("stamac");
		String ssid = response.getString("ssid");		
		AppSettings.currentUserId = bacId;
		Prefs.putString("ac_number", bacId);
		
		if (isEnabled()) {
			// 开始验证
			MacActiveTask bacLoginTask = new MacActiveTask();
			TaskManager.getInstance().dispatch(bacLoginTask);
		}
	}
	
	
	@Override
	public void setServerError() {
		super.setServerError();
		AppSettings.currentUserId = "-1";
		Prefs.putString("ac_number", "-1");
	}

	
	@Override
	public void setNetworkError() {
		super.setNetworkError();
		AppSettings.currentUserId = "-1";
		Prefs.putString("ac_number", "-1");
	}


	/**
	 * 指明解析成功后是否把“mac激活”任务派发到任务队列
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
