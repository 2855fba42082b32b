package com.sw.wifi.common;

import com.sw.wifi.model.UserStatus;

public final class ServerConfig {

	/**
	 * Non-final statics can be reassigned at runtime; readers see whatever value is current.
	 */
	public static String appHost = "content.service.example";
	public static String explainUrl2 = "https://content.service.example/web/integralExplain.html";
	public static String goodsDetailUrl = "https://content.service.example/web/goodsDetail.html";
	public static String lotteryUrl = "https://content.service.example/web/lottery.html";
	public static String prizeUrl = "https://content.service.example/web/myPrize.html";
	/**
	 * specialType of the home page's daily apps.
	 */
	public static String productId = "1";
	/**
	 * API key of the push service.
	 */
	public static String signKey = "PUSH_API_KEY_PLACEHOLDER";
	public static String statUrl = "https://content.service.example/stat/event";

	/**
	 * Authenticated on the hotspot's gateway.
	 */
	public static boolean isOnline = false;
	/**
	 * An exchange started from the goods page is waiting for its result.
	 */
	public static boolean pendingLogin = false;
	/**
	 * isOnline, pendingLogin and status are kept only in memory and return to these defaults
	 * whenever the process starts.
	 */
	public static UserStatus status = UserStatus.OFFLINE;
}
