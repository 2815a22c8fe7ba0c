package com.baidu.rp.lib.util;

import android.app.Activity;
import android.view.View;

/**
 * View helpers under their other name: the same as ViewUtils, ActivityUtil and DensityUtil.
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

	/**
	 * The page the view is shown in, or null.
	 */
	public static Activity getActivity(final View view) {
		return view == null ? null : ActivityUtil.getActivity(view.getContext());
	}

	public static int measureWidth(final View view) {
		return ViewUtils.measureWidth(view);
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
