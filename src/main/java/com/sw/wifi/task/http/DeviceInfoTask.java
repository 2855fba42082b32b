/*
 * Queries the gateway's /AC/deviceinfo.cgi and stores in Prefs whether the device is AC or BAC,
 * together with its number; an AC number is also copied into AppSettings.currentUserId. A server
 * or network error resets both the user id and ac_number to "-1". Parsing matches
 * AcDeviceInfoTask, but this task never dispatches a follow-up task.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.AppSettings;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.WifiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从AC服务器获取到服务器端的设备信息，有可能是AC AP,有可能是BAC AP
 */
public class DeviceInfoTask extends HttpTask {
	
	private String baseUrl;
	
	public DeviceInfoTask() {
		this.baseUrl = "http://" + WifiUtil.getGatewayAddress();
		this.method = HttpMethod.GET;
		// Assigning params replaces any value the base class set, so no appId or sign is sent with
		// this request.
		this.params = "src=android.2.0.1&ver=1.0.0";
	}
	
	@Override
	public String getUrl() {
		return new StringBuilder(String.valueOf(baseUrl)).append("/AC/deviceinfo.cgi").toString();
	}

	@Override
	protected void parseResponse(String content) throws JSONException {
		JSONObject res = new JSONObject(content);
		// If acNum is present, the device is AC. Otherwise bssid is taken as the number and
		// currentUserId keeps its old value.
		if(res.has("acNum")) {
			Prefs.applyBoolean("is_bac", false);
			AppSettings.currentUserId = res.getString("acNum");
			Prefs.applyString("ac_number", res.getString("acNum"));
		}else {
			Prefs.applyBoolean("is_bac", true);
			Prefs.applyString("ac_number", res.getString("bssid"));
		}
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
