package com.sw.wifi.common;

import android.util.Log;

/**
 * 日志帮助类
 *
 */
public class LogHelper {

	/**
	 * 输出日志
	 * @param tag
	 * @param msg
	 */
	public static void info(String tag,String msg) {
		// Writes at info level; tag and message pass through unchanged.
		Log.i(tag, msg);
	}

}
