/*
 * Wraps TextUtils, so callers get true for both null and empty strings.
 */
package com.valvotro.android.util;

import android.text.TextUtils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}
}
