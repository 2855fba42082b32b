/*
 * Asks the gateway's /AC/deviceinfo.cgi for its identity, records in Prefs whether it is an AC or
 * BAC device along with its number, and copies an AC number into AppSettings.currentUserId. A
 * server or network error resets both the user id and ac_number to "-1". If setPostEvent(true) was
 * called before the task runs, a successful parse also dispatches a MacActiveTask through
 * TaskManager.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.AppSettings;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.task.TaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AcDeviceInfoTask extends HttpTask {
	
	private String baseUrl;
	private boolean postEvent;
	
	public AcDeviceInfoTask() {
		// The default target is the current gateway; the other constructor takes a host from the
		// caller, given without the scheme.
		this.baseUrl = "http://" + WifiUtil.getGatewayAddress();
		this.method = HttpMethod.GET;
		this.params = "src=android.2.0.1&ver=1.0.0";
	}
	
	public AcDeviceInfoTask(String baseUrl) {
		this.baseUrl = "http://" + baseUrl;
		this.method = HttpMethod.GET;
		this.params = "src=android.2.0.1&ver=1.0.0";
	}
	
	@Override
	public String getUrl() {
		return new StringBuilder(String.valueOf(baseUrl)).append("/AC/deviceinfo.cgi").toString();
	}

	@Override
	protected void parseResponse(String content) throws JSONException {
		JSONObject res = new JSONObject(content);
		// Whether acNum is present decides the kind. If it is, the device is AC: is_bac is false
		// and the user id is set. If not, the device is BAC: bssid becomes ac_number,
		// currentUserId keeps its old value, and a response lacking bssid throws JSONException.
		if(res.has("acNum")) {
			Prefs.applyBoolean("is_bac", false);
			AppSettings.currentUserId = res.getString("acNum");
			Prefs.applyString("ac_number", res.getString("acNum"));
		}else {
			Prefs.applyBoolean("is_bac", true);
			Prefs.applyString("ac_number", res.getString("bssid"));
		}
		// The dispatch happens only after the Prefs writes above have been applied.
		if(getPostEvent()) {
			MacActiveTask task = new MacActiveTask();
			TaskManager.getInstance().dispatch(task);
		}
	}

	/**
	 * 指明任务执行完成后是否把“mac激活”任务派发到任务队列
	 */
	public void setPostEvent(boolean postEvent) {
		this.postEvent = postEvent;
	}

	public boolean getPostEvent() {
		return postEvent;
	}
	
	@Override
	public void setServerError() {
		super.setServerError();
		AppSettings.currentUserId = "-1";
		Prefs.applyString("ac_number", "-1");
	}
	
	@Override
	public void setNetworkError() {
		super.setNetworkError();
		AppSettings.currentUserId = "-1";
		Prefs.applyString("ac_number", "-1");
	}
	
}
