package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * Conversions, the screen height and keeping the screen on under another name: the same as
 * DensityUtil.
 */
public final class ScreenUtil {

	private ScreenUtil() {
	}

	public static int dpToPx(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int dp(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int getScreenHeight(final Context context) {
		return DensityUtil.getScreenHeight(context);
	}

	public static void keepScreenOn(final Context context) {
		DensityUtil.keepScreenOn(context);
	}

	public static void clearKeepScreenOn(final Context context) {
		DensityUtil.releaseScreenOn(context);
	}
}
