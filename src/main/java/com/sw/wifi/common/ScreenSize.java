package com.sw.wifi.common;

import android.content.Context;

import com.valvotro.android.util.DensityUtils;

/**
 * Sizes derived from the screen width: goods tiles (two per row with 10dp gaps) and banners.
 */
public final class ScreenSize {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getItemWidth(Context context) {
		// There are three 10dp gaps (left, middle and right) around two tiles. For example, 1080px
		// wide at 3x density gives (1080 - 90) / 2 = 495.
		return (getScreenWidth(context) - 3 * DensityUtils.dip2px(context, 10F)) / 2;
	}

	public static int getItemHeight(Context context) {
		return getItemWidth(context);
	}

	/**
	 * Banner heights at 1080px are 360, 432 (tall) and 540 (large).
	 */
	public static int getShortHeight(Context context) {
		return getScreenWidth(context) / 3;
	}

	public static int getTallHeight(Context context) {
		return getScreenWidth(context) * 2 / 5;
	}

	public static int getLargeHeight(Context context) {
		return getScreenWidth(context) / 2;
	}
}
