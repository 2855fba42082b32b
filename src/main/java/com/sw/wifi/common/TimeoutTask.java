/*
 * Broadcasts either the open-timeout or the connect-timeout intent, chosen by the type given at
 * construction. Any other type value sends nothing.
 */
package com.sw.wifi.common;

import android.content.Intent;

/**
 * 超时任务
 *
 */
class TimeoutTask implements Runnable {
	public static int TYPE_OPEN = 0x0000;
	public static int TYPE_CONNECT = 0x0001;
	private int type;
	public TimeoutTask(int type){
		this.type = type;
	}
	@Override
	public void run() {
		if(type==TYPE_OPEN){
			AppHelper.app.sendBroadcast(new Intent("com.sw.wifi.open.wifi.timeout"));
		}else if (type==TYPE_CONNECT){
			AppHelper.app.sendBroadcast(new Intent("com.sw.wifi.con.wifi.timeout"));
		}
	}

}
