package com.baidu.rp.lib.util;

/**
 * The log helper under its other name: writes through Logger.
 */
public final class LogUtils {

	private LogUtils() {
	}

	public static void debug(final String msg) {
		Logger.debug(msg);
	}
}
