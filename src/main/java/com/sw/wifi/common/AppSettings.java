package com.sw.wifi.common;

public final class AppSettings {

	/**
	 * The AC number of the current gateway ("-1" when unknown); sent as the channel.
	 */
	public static String currentUserId = "-1";

	/**
	 * The operator's hotspot names; an SSID containing one of them is a target hotspot.
	 */
	public static String[] appNames = { "FeiYun", "飞云" };

	/**
	 * The phone number waiting for its verification code.
	 */
	public static String pendingUrl = "";
}
