/*
 * Converts a fixed length of 21 dp to whole pixels for the context's screen density.
 */
package com.cynefen.translate.util;

import android.content.Context;

public final class DpUtil {

	public static int toPx(Context context) {
		return (int) ((21 * context.getResources().getDisplayMetrics().density) + 0.5f);
	}
}
