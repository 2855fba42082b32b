/*
 * Each run dispatches one user-state task through the shared task manager; MainService schedules
 * it every five minutes.
 */
package com.sw.wifi.service;

import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.UserStateTask;

class HeartbeatRunnable implements Runnable {

	final MainService service;

	HeartbeatRunnable(MainService service) {
		this.service = service;
	}

	@Override
	public void run() {
		UserStateTask task = new UserStateTask();
		TaskManager.getInstance().dispatch(task);
	}
}
