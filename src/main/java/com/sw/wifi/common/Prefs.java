package com.sw.wifi.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences store for the whole app. put* commits at once, apply* writes in the
 * background; both families write the same keys.
 */
public final class Prefs {

	private static SharedPreferences prefs;

	/**
	 * Must run before any getter or setter; until then prefs is null and every call throws
	 * NullPointerException.
	 */
	public static void init(Context context) {
		prefs = context.getSharedPreferences("sw_wifi", Context.MODE_PRIVATE);
	}

	/**
	 * Never null: a missing key gives "".
	 */
	public static String getString(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * A missing key gives -1.
	 */
	public static int getInt(String key) {
		// A stored -1 cannot be told apart from a missing key.
		return prefs.getInt(key, -1);
	}

	public static long getLong(String key) {
		// A missing key gives 0, unlike getInt.
		return prefs.getLong(key, 0);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void applyString(String key, String value) {
		// Later reads in this process see the value at once, even before the background write
		// finishes.
		prefs.edit().putString(key, value).apply();
	}

	public static void applyInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static void applyBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static void applyLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}
}
