/*
 * Fetches client version details from the gateway with os=android. It stores the version code,
 * download URL, description and optional version name in Prefs under the same keys
 * UpgradeCheckTask uses. The enabled flag is only kept for the caller to read.
 */
package com.sw.wifi.task.http.accesscontrol;

import com.sw.wifi.common.Prefs;

import org.json.JSONException;

public class BackupTask extends AccessControlTask {

	private boolean enabled;
	
	public BackupTask(boolean enabled) {
		this.enabled = enabled;
		this.params = this.params.concat("&os=android");
	}
	
	@Override
	public String getUrl() {
		return baseUrl.concat("/AC/cliver.cgi");
	}

	@Override
	protected void parseResult() throws JSONException {
		String url = response.getString("url");
		Prefs.putInt("version_code", response.getInt("vercode"));
		Prefs.putString("update_url", url);
		Prefs.putString("update_info", response.getString("desc"));
		Prefs.putString("version_name", response.optString("vername"));
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isForce() {
		return isEnabled();
	}
}
