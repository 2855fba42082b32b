/*
 * Describes one Wi-Fi network as the app tracks it. The object is built from a saved
 * WifiConfiguration, then refined by scan results, where matchScanResult raises the signal level,
 * and by connection events, where updateState records the detailed state. signalLevel starts at
 * Integer.MAX_VALUE, which marks that no scan has matched yet. The 0–3 code from getSecurityType
 * must agree with WifiUtil.securityType, or scan matching never succeeds.
 */
package com.sw.wifi.model;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;

import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.common.AppSettings;
import com.sw.wifi.common.StringUtil;

import java.io.Serializable;

public class SwWifiInfo implements Serializable {
	public String ssid;
	public int signalLevel;
	public boolean unsecured;
	public boolean secured;
	public int securityType;
	public String summary;
	public int networkId = -1;
	public NetworkInfo.DetailedState detailedState;
	public boolean connected;
	public String capabilities;

	public SwWifiInfo() {
	}

	public SwWifiInfo(WifiConfiguration configuration) {
		// Saved configurations keep the SSID in double quotes while scan results do not, so
		// stripping the quotes lets ssid compare equal to ScanResult.SSID. A null SSID becomes "".
		ssid = configuration.SSID == null ? "" : stripQuotes(configuration.SSID);
		securityType = getSecurityType(configuration);
		networkId = configuration.networkId;
		signalLevel = Integer.MAX_VALUE;
		// unsecured is set only for open networks whose name passes isHiddenSsid. An ordinary open
		// network therefore leaves both flags false.
		if (isHiddenSsid(ssid) && securityType == 0) {
			unsecured = true;
		}
		if (securityType != 0) {
			secured = true;
		}
	}

	// 0 = none, 1 = WEP, 2 = PSK, 3 = EAP
	static int getSecurityType(WifiConfiguration config) {
		// The checks run in the order PSK, then EAP or 802.1X, then WEP key presence, so a config
		// that allows both PSK and EAP reports 2.
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return 2;
		}
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return 3;
		}
		return (config.wepKeys[0] != null) ? 1 : 0;
	}

	/**
	 * Removes double quotes (") surrounding a string, if present.
	 * 
	 * @param string
	 *            the string to strip, or null
	 * @return a string with the surrounding double quotes removed
	 */
	public static String stripQuotes(String string) {
		if (!StringUtil.isEmpty(string)) {
			int length = string.length();
			// The length > 1 guard stops a lone quote from reaching substring(1, 0). A string made
			// of just two quotes becomes the empty string.
			if (length > 1 && string.charAt(0) == '"'
					&& string.charAt(length - 1) == '"') {
				return string.substring(1, length - 1);
			}
		}
		return string;
	}

	/**
	 * Returns whether the SSID contains one of the configured network names
	 * or ends with three spaces.
	 */
	public static boolean isHiddenSsid(String ssid) {
		if (!StringUtil.isEmpty(ssid)) {
			String stripedSsid = stripQuotes(ssid);
			String[] appNames = AppSettings.appNames;
			// Any configured name found anywhere in the stripped SSID returns true before the
			// trailing three-space test is reached.
			for (String wifiName : appNames) {
				if (stripedSsid.contains(wifiName))
					return true;
			}
			return stripedSsid.endsWith("   ");
		}
		return false;
	}

	public void updateState(String ssid, int networkId,
			NetworkInfo.DetailedState detailedState) {
		// Updates for another SSID or network id are ignored, so each instance follows only its
		// own network. connected is true only for CONNECTED, and any other state clears it.
		if (!StringUtil.isEmpty(ssid) && ssid.equals(this.ssid)
				&& networkId == this.networkId) {
			this.detailedState = detailedState;
			connected = detailedState == NetworkInfo.DetailedState.CONNECTED;
		}
	}

	public boolean matchScanResult(ScanResult scanResult) {
		if (ssid.equals(scanResult.SSID)
				&& securityType == WifiUtil.securityType(scanResult)) {
			// Keeps the strongest matching scan. The first match replaces the MAX_VALUE marker,
			// and later matches can only raise it, so levels 2 then 1 leave 2.
			if (signalLevel == Integer.MAX_VALUE
					|| WifiUtil.rssiToLevel(scanResult.level) > signalLevel) {
				signalLevel = WifiUtil.rssiToLevel(scanResult.level);
			}
			return true;
		} else {
			return false;
		}
	}
}
