/*
 * Runs a two-step speed-up state machine on WifiUtil.subState. A run in INIT moves to SPEED_UPING,
 * broadcasts the speed-up intent and schedules WifiUtil.refreshTask after 3 seconds. A run in
 * SPEED_UPING picks a result, moves to SPEED_UP_COMPLETE and broadcasts again. Any other state
 * does nothing.
 */
package com.sw.wifi.common;

import android.content.Intent;

import java.util.Random;

class SpeedUpTask implements Runnable {
	@Override
	public void run() {
		// 开始加速,3秒后再次执行以完成加速
		if (WifiUtil.subState == WifiUtil.SubState.INIT) {
			WifiUtil.subState = WifiUtil.SubState.SPEED_UPING;
			AppHelper.app.sendBroadcast(new Intent("com.sw.wifi.speed.up"));
			WifiUtil.handler.postDelayed(WifiUtil.refreshTask, 3 * 1000);
		}
		// 随机选取加速结果,完成加速
		else if (WifiUtil.subState == WifiUtil.SubState.SPEED_UPING) {
			Random r = new Random();
			// Picks one of levelThresholds[0..3] at random, so the array needs at least four
			// entries.
			WifiUtil.defaultValue = WifiUtil.levelThresholds[r.nextInt(4)];
			WifiUtil.subState = WifiUtil.SubState.SPEED_UP_COMPLETE;
			AppHelper.app.sendBroadcast(new Intent("com.sw.wifi.speed.up"));
		}
	}

}
