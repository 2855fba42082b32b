package com.sw.wifi.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Identifiers of the device sent with every request: Wi-Fi MAC, IMEI, IMSI, OS version.
 */
public final class DeviceInfo {

	private static Context context;
	private static String macAddress = "";

	public static void initDeviceInfo(Context ctx) {
		// Keeps the application context, so the static field never holds an activity.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		refreshMacAddress();
	}

	/**
	 * Reads the MAC of the Wi-Fi interface again (it is known once Wi-Fi is on).
	 */
	public static void refreshMacAddress() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// An unreadable MAC keeps the last known value; before any read it is "".
		if (info != null && info.getMacAddress() != null) {
			macAddress = info.getMacAddress();
		}
	}

	public static String getMacAddress() {
		return macAddress;
	}

	/**
	 * The IMEI; where the system refuses it (Android 10 on), the Android id.
	 */
	public static String getDeviceId() {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// The Android id is used only when the IMEI read throws SecurityException.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never null, so callers can send it as it is.
		return id == null ? "" : id;
	}

	/**
	 * The IMSI of the SIM, "" when there is none or the system refuses it.
	 */
	public static String getSubscriberId() {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			// A refused read gives "" just like a missing SIM.
			id = "";
		}
		return id == null ? "" : id;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
