/*
 * Callback for WiFi being turned on or off; ConnectStatusFragment implements it.
 */
package com.sw.wifi.fragment.connecter.second;

public interface WifiStateCallback {
	void onWifiStateChanged(boolean enabled);
}
