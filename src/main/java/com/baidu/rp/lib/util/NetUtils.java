package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * The network state under its other name: the same answers as NetworkUtil.
 */
public final class NetUtils {

	private NetUtils() {
	}

	public static boolean isNetworkAvailable(final Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isConnected(final Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static int getNetworkType(final Context context) {
		return NetworkUtil.getNetworkType(context);
	}

	public static int getOperator(final Context context) {
		return NetworkUtil.getOperator(context);
	}
}
