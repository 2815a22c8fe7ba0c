package com.baidu.rp.lib.util;

/**
 * Conversions under another name: the same as DensityUtil.
 */
public final class DensityUtils {

	private DensityUtils() {
	}

	public static int dpToPx(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int dp2px(final float dp) {
		return DensityUtil.dpToPx(dp);
	}
}
