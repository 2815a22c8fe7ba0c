package com.baidu.rp.lib.util;

/**
 * Running on the main thread under its other name: the same as HandlerUtils.runOnUiThread.
 */
public final class UiThreadUtil {

	private UiThreadUtil() {
	}

	public static void runOnUiThread(final Runnable task) {
		HandlerUtils.runOnMainThread(task);
	}
}
