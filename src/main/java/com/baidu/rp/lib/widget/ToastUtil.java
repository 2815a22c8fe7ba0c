package com.baidu.rp.lib.widget;

/**
 * The toast helper under its other name: the same single toast as ToastUtils.
 */
public final class ToastUtil {

	private ToastUtil() {
	}

	public static void show(final int resId) {
		ToastUtils.show(resId);
	}

	public static void show(final int resId, final int duration) {
		ToastUtils.show(resId, duration);
	}

	public static void show(final CharSequence text) {
		ToastUtils.show(text);
	}

	public static void showMessage(final int resId) {
		ToastUtils.show(resId);
	}

	public static void showWithDuration(final int resId, final int duration) {
		ToastUtils.show(resId, duration);
	}
}
