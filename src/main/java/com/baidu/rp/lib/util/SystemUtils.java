package com.baidu.rp.lib.util;

import android.view.View;

/**
 * Conversions, the screen width and the keyboard under another name: the same as DensityUtil.
 */
public final class SystemUtils {

	private SystemUtils() {
	}

	public static int dpToPx(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int getScreenWidth() {
		return DensityUtil.getScreenWidth();
	}

	public static void hideSoftKeyboard(final View view) {
		DensityUtil.hideSoftInput(view);
	}
}
