/*
 * Counts daily Wi-Fi connection time in one-minute steps and shows it in a notification. Each run
 * resets the stored total when the saved date string differs from today, adds 60 seconds, and
 * formats the total as hours and minutes.
 */
package com.sw.wifi.service;

import android.content.Intent;

import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

class ConnectTimeRunnable implements Runnable {

	final MainService service;

	ConnectTimeRunnable(MainService service) {
		this.service = service;
	}

	@Override
	public void run() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String now = sdf.format(new Date());
		String last = Prefs.getString("last_time");
		if (!now.equals(last)) {
			// 第二天累计时长清零
			Prefs.applyInt("connect_time", 0);
		}
		Prefs.applyString("last_time", now);
		int time = Prefs.getInt("connect_time") < 0 ? 0 : Prefs.getInt("connect_time");
		Prefs.applyInt("connect_time", time + 60);
		if (service.connectCount > 0) {
			service.sendBroadcast(new Intent("com.sw.timespan.update"));
		}
		service.connectCount++;
		time = Prefs.getInt("connect_time");
		if (time < 0) {
			time = 0;
		}
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		// Example: 3720 seconds gives hour 1 and minute 2, shown as "02". A minute of 0 stays "0"
		// because padding needs minute > 0.
		String strMin = minute > 0 && minute < 10 ? ("0" + minute) : ("" + minute);
		AppHelper.showConnectedNotification(hour + "", strMin);
	}
}
