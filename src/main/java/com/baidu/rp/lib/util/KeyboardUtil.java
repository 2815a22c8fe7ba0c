package com.baidu.rp.lib.util;

import android.view.View;

/**
 * Shows and hides the soft keyboard for a view: the same as DensityUtil.
 */
public final class KeyboardUtil {

	private KeyboardUtil() {
	}

	public static void show(final View view) {
		DensityUtil.showSoftInput(view);
	}

	public static void hide(final View view) {
		DensityUtil.hideSoftInput(view);
	}
}
