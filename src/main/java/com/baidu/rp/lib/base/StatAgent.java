package com.baidu.rp.lib.base;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Tells the statistics service when a page is shown and left.
 */
public final class StatAgent {

	private StatAgent() {
	}

	public static void onResume(final Context context) {
		StatService.onResume(context);
	}

	public static void onPause(final Context context) {
		StatService.onPause(context);
	}
}
