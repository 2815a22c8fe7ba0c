package com.baidu.rp.lib.util;

import android.view.View;

/**
 * View helpers under their other name: the same as ViewUtils and DensityUtil.
 */
public final class ViewUtil {

	private ViewUtil() {
	}

	public static <T extends View> T findView(final View parent, final int id) {
		return ViewUtils.findView(parent, id);
	}

	public static <T extends View> T find(final View parent, final int id) {
		return ViewUtils.findView(parent, id);
	}

	public static int dp2px(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static void hideSoftInput(final View view) {
		DensityUtil.hideSoftInput(view);
	}

	public static void showSoftInput(final View view, final long delayMillis) {
		DensityUtil.showSoftInput(view, delayMillis);
	}
}
