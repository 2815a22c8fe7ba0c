package com.baidu.rp.lib.util;

import android.app.Activity;

/**
 * The log helper under its other name: writes through Logger, so it follows the same switch.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void d(final String msg) {
		Logger.debug(msg);
	}

	public static void debug(final String msg) {
		Logger.debug(msg);
	}

	public static void log(final String msg) {
		Logger.debug(msg);
	}

	public static void i(final String msg) {
		Logger.info(msg);
	}

	public static void info(final String msg) {
		Logger.info(msg);
	}

	public static void e(final String msg) {
		Logger.logError(msg);
	}

	public static void e(final Throwable e) {
		Logger.logException(e);
	}

	public static void error(final String msg) {
		Logger.logError(msg);
	}

	/**
	 * Logs which page is shown.
	 */
	public static void logActivity(final Activity activity) {
		Logger.info("activity: " + (activity == null ? "none" : activity.getClass().getName()));
	}
}
