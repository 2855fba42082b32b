/*
 * Each run dispatches one authentication task. It is a BAC login task when the stored "is_bac"
 * flag is true, otherwise an auth-state task for the current gateway address.
 */
package com.sw.wifi.service;

import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AuthStateTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.accesscontrol.BacLoginTask;

class HttpTaskRunnable implements Runnable {

	final MainService service;

	HttpTaskRunnable(MainService service) {
		this.service = service;
	}

	@Override
	public void run() {
		HttpTask task = (Prefs.getBoolean("is_bac", false)) ? new BacLoginTask() : new AuthStateTask(WifiUtil.getGatewayAddress());
		TaskManager.getInstance().dispatch(task);
	}
}
