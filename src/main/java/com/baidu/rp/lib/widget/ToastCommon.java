package com.baidu.rp.lib.widget;

/**
 * The toast helper under another name: the same single toast as ToastUtils.
 */
public final class ToastCommon {

	private ToastCommon() {
	}

	public static void show(final int resId) {
		ToastUtils.show(resId);
	}
}
