package com.sw.wifi.common;

import com.valvotro.android.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtil {

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	/**
	 * URL-encodes as UTF-8; the tasks sign the encoded text.
	 */
	public static String encode(String s) {
		try {
			// Form encoding turns spaces into '+', not %20. If UTF-8 is unavailable, the text is
			// returned unencoded.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Length with each Chinese character counted twice.
	 */
	public static int getCharCount(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only U+4E00 to U+9FA5 counts double, so "ab中" gives 4. Full-width punctuation counts
			// 1.
			count += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
		}
		return count;
	}

	/**
	 * A Chinese mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhoneNumber(String s) {
		// matches must cover the whole string, so spaces or a +86 prefix fail.
		return s != null && s.matches("1[3-9]\\d{9}");
	}
}
