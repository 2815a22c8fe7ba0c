package com.baidu.rp.lib.util;

/**
 * The main-thread queue under its other name: the same handler as HandlerUtils.
 */
public final class ThreadUtils {

	private ThreadUtils() {
	}

	public static boolean isMainThread() {
		return HandlerUtils.isMainThread();
	}

	public static void postDelayed(final Runnable task, final long delayMillis) {
		HandlerUtils.postDelayed(task, delayMillis);
	}

	public static void remove(final Runnable task) {
		HandlerUtils.removeCallbacks(task);
	}
}
