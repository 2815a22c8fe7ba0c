package com.baidu.rp.lib.util;

import android.app.Activity;

/**
 * The page's screen orientation.
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * Asks for the orientation, one of ActivityInfo's SCREEN_ORIENTATION_ values (0 landscape).
	 */
	public static void setOrientation(final Activity activity, final int orientation) {
		if (activity != null) {
			activity.setRequestedOrientation(orientation);
		}
	}
}
