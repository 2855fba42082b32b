/*
 * Decodes Base64 text into raw bytes with Android's DEFAULT flags.
 */
package com.valvotro.android.util;

import android.util.Base64;

public class Base64Util {

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
