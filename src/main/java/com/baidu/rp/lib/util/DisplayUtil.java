package com.baidu.rp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Screen sizes, conversions, the keyboard and keeping the screen on, under another name: the same
 * as DensityUtil.
 */
public final class DisplayUtil {

	private DisplayUtil() {
	}

	public static int dpToPx(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int dp2px(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int dipToPx(final Context context, final float dp) {
		return DensityUtil.dpToPx(context, dp);
	}

	public static int pxToDip(final float px) {
		return DensityUtil.pxToDp(px);
	}

	public static int getScreenWidth() {
		return DensityUtil.getScreenWidth();
	}

	public static int getScreenHeight() {
		return DensityUtil.getScreenHeight();
	}

	public static int getStatusBarHeight(final Context context) {
		return DensityUtil.getStatusBarHeight(context);
	}

	public static void hideSoftInput(final View view) {
		DensityUtil.hideSoftInput(view);
	}

	public static void hideKeyboard(final View view) {
		DensityUtil.hideSoftInput(view);
	}

	public static void showSoftInput(final View view) {
		DensityUtil.showSoftInput(view);
	}

	public static void showKeyboard(final View view) {
		DensityUtil.showSoftInput(view);
	}

	public static void keepScreenOn(final Context context) {
		DensityUtil.keepScreenOn(context);
	}

	public static void clearKeepScreenOn(final Context context) {
		DensityUtil.releaseScreenOn(context);
	}

	/**
	 * The height of the bar above the page's content, read again from the page's window.
	 */
	public static int updateDisplay(final Activity activity) {
		return DensityUtil.getBorderHeight(activity);
	}
}
