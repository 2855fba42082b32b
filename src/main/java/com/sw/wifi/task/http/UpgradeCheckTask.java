/*
 * Asks the app server for the newest Android release. On code 0 it keeps the version, download URL
 * and notes in fields for the getters, and also writes them to Prefs along with the server's force
 * flag and optional version name. Any other code becomes an error result carrying the server's
 * code and message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeCheckTask extends HttpTask {

	private boolean force;
	private String updateInfo;
	private String downUrl;
	private int lastVersion;

	/**
	 * force comes from the caller and is what isForce returns; the server's isForce value goes
	 * only to the is_force preference.
	 */
	public UpgradeCheckTask(boolean force) {
		this.force = force;
		this.method = HttpTask.HttpMethod.GET;
		this.params = params.concat("&type=android");
		
	}

	@Override
	public String getUrl() {
		return new StringBuilder(String.valueOf(appBaseUrl)).append("/app/upgradeApp").toString();
	}

	@Override
	protected void parseResponse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		int msgCode = jsonObject.getInt("code");
		String msg = jsonObject.optString("msg");
		LogHelper.info("HttpConnecter", "msg:" + msg);
		LogHelper.info("HttpConnecter", "msgCode:" + msgCode);
		if (msgCode == 0) {
			JSONObject jsonResult = jsonObject.getJSONObject("result");
			int version = jsonResult.getInt("lastVersion");
			String url = jsonResult.getString("downUrl");
			String info = jsonResult.getString("updateInfo");
			int force = jsonResult.getInt("isForce");
			// These fields are set only on code 0, so after an error the getters return null and
			// 0.
			this.updateInfo = info;
			this.downUrl = url;
			this.lastVersion = version;
			// BackupTask writes the same version_code, update_url, update_info and version_name
			// keys, so whichever task parses last overwrites the other's values.
			Prefs.putInt("version_code", version);
			Prefs.putBoolean("is_force", force == 1);
			Prefs.putString("update_url", url);
			Prefs.putString("update_info", info);
			Prefs.putString("version_name", jsonResult.optString("versionName"));
			LogHelper.info("HttpConnecter", "version:" + version);
			LogHelper.info("HttpConnecter", "url:" + url);
		} else {
			setResultCode(ResultCode.ERROR, msgCode);
			setResultMessage(msg);
		}
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public boolean isForce() {
		return force;
	}
}
