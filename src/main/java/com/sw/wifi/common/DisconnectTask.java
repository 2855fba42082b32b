package com.sw.wifi.common;

/**
 * 断开连接任务
 *
 */
class DisconnectTask implements Runnable{

	@Override
	public void run() {
		WifiUtil.connectingWifi = null;
		WifiUtil.connectingNetworkId = -1;
		WifiUtil.connectingConfig = null;
		WifiUtil.wifiManager.disconnect();
	}
}
