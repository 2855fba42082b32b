/*
 * Orders Wi-Fi entries by signal level, highest first, and lifts favoured entries to a level of
 * 110. An entry whose detailed state is neither null nor DISCONNECTED is lifted. Then, when
 * WifiUtil reports a connection, connected entries are lifted; otherwise unsecured ones are.
 */
package com.sw.wifi.common;

import android.net.NetworkInfo.DetailedState;

import com.sw.wifi.model.SwWifiInfo;

import java.util.Comparator;

/**
 * Wifi信息比较器
 *
 */
class WifiInfoComparator implements Comparator<SwWifiInfo> {
	
	/**
	 * 比较wifi信息，根据wifi状态及信号强度排序
	 * @param lhs
	 * @param rhs
	 * @return 正表示lhs>rhs,负数表示lhs<rhs
	 */
	public int compareInfo(SwWifiInfo lhs, SwWifiInfo rhs) {
		DetailedState lhsDetailedState;
		DetailedState rhsDetailedState;
			boolean lhsConnected;
			boolean rhsConnected;
		
		int lhsSignalLevel = lhs.signalLevel;
		int rhsSignalLevel = rhs.signalLevel;

		lhsDetailedState = lhs.detailedState;
		if (lhsDetailedState == null
				|| lhsDetailedState == DetailedState.DISCONNECTED) {
		} else
			lhsSignalLevel = 110;

		rhsDetailedState = rhs.detailedState;
		if (rhsDetailedState == null
				|| rhsDetailedState == DetailedState.DISCONNECTED) {
		} else {
			rhsSignalLevel = 110;
		}
		if (WifiUtil.isWifiConnected()) {
			lhsConnected = lhs.connected;
			rhsConnected = rhs.connected;

			if (lhsConnected)
				lhsSignalLevel = 110;
			if (rhsConnected)
				rhsSignalLevel = 110;
		} else {
			if (lhs.unsecured)
				lhsSignalLevel = 110;
			if (rhs.unsecured)
				rhsSignalLevel = 110;
		}

		// Example: lhs level 40 and rhs level 70 return 30, which places rhs first. Two lifted
		// entries both become 110 and compare equal.
		return rhsSignalLevel - lhsSignalLevel;
	}

	@Override
	public int compare(SwWifiInfo lhs, SwWifiInfo rhs) {
		return compareInfo(lhs, rhs);
	}

}
