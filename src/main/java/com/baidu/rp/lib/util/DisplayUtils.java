package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * Conversions and the screen width under another name: the same as DensityUtil.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	public static int dpToPx(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int dp2px(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int dp2px(final Context context, final float dp) {
		return DensityUtil.dpToPx(context, dp);
	}

	public static int getScreenWidth() {
		return DensityUtil.getScreenWidth();
	}
}
