/*
 * Sends the list-update broadcast intent through AppHelper's application each time the task runs.
 */
package com.sw.wifi.common;

import android.content.Intent;

/**
 * 更新列表任务
 *
 */
class ListUpdateTask implements Runnable {
	
	@Override
	public void run() {
		AppHelper.app.sendBroadcast(new Intent("com.sw.wifi.list.update"));
	}

}
