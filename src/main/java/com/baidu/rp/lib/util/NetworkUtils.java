package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * The network state under its other name: the same answer as NetworkUtil.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable(final Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
