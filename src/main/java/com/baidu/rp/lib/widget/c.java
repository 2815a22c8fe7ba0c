package com.baidu.rp.lib.widget;

/**
 * The toast helper under the short name some pages call: the same single toast as ToastUtils.
 */
public final class c {

	private c() {
	}

	public static void a(final int resId) {
		ToastUtils.show(resId);
	}

	public static void a(final int resId, final int duration) {
		ToastUtils.show(resId, duration);
	}
}
