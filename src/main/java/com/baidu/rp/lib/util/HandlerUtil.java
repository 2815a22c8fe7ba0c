package com.baidu.rp.lib.util;

/**
 * The main-thread queue under its other name: the same handler as HandlerUtils.
 */
public final class HandlerUtil {

	private HandlerUtil() {
	}

	public static void post(final Runnable task) {
		HandlerUtils.post(task);
	}
}
