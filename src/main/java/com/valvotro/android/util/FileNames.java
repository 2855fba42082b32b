package com.valvotro.android.util;

public class FileNames {

	/**
	 * Cache file name for a URL: the same URL always gives the same name.
	 */
	public static String fromUrl(String url) {
		// URLs with equal hashCode share a name, and the hex form has up to eight digits.
		return Integer.toHexString(url.hashCode());
	}
}
