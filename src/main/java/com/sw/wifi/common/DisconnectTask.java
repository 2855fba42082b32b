/*
 * Clears WifiUtil's selected network, net id (set to -1) and SSID, then disconnects through the
 * Wi-Fi manager.
 */
package com.sw.wifi.common;

/**
 * 断开连接任务
 *
 */
class DisconnectTask implements Runnable{

	@Override
	public void run() {
		WifiUtil.selectedWifi = null;
		WifiUtil.connectedNetId = -1;
		WifiUtil.connectedSsid = null;
		WifiUtil.wifiManager.disconnect();
	}
}
