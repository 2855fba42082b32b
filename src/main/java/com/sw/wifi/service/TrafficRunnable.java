/*
 * Adds device-wide network bytes, received plus sent, to a stored running total while on the
 * target hotspot. Each run takes the difference from the previous total kept on the service.
 */
package com.sw.wifi.service;

import android.net.TrafficStats;

import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.WifiUtil;

class TrafficRunnable implements Runnable {

	final MainService service;
	int runCount = 0;

	TrafficRunnable(MainService service) {
		this.service = service;
	}

	@Override
	public void run() {
		long totalRxBytes = TrafficStats.getTotalRxBytes();
		long totalTxBytes = TrafficStats.getTotalTxBytes();
		long currentFlow = totalRxBytes + totalTxBytes - service.lastTrafficBytes;
		// The first 11 runs (counts 0 to 10, about 22 seconds) only set the baseline.
		// lastTrafficBytes starts at 0, so the first difference is the whole total since boot.
		if (runCount > 10 && WifiUtil.isTargetHotspot()) {
			Prefs.applyLong("com.cumulative.flow", currentFlow + Prefs.getLong("com.cumulative.flow"));
		}
		service.lastTrafficBytes = totalRxBytes + totalTxBytes;
		runCount++;
	}

}
