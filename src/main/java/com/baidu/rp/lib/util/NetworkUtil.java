package com.baidu.rp.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.Set;

/**
 * The state of the device's network: connected or not, Wi-Fi or which mobile generation, and the
 * mobile operator.
 */
public final class NetworkUtil {

	/** No connected network. */
	public static final int TYPE_NONE = 0;
	/** Wi-Fi (or another unmetered, non-mobile network). */
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_2G = 2;
	public static final int TYPE_3G = 3;
	public static final int TYPE_4G = 4;
	/** A mobile network of a generation not listed above. */
	public static final int TYPE_MOBILE = 5;

	private NetworkUtil() {
	}

	private static NetworkInfo activeNetwork(final Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(final Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnected(final Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(final Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAvailable(final Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * One of TYPE_NONE, TYPE_WIFI, TYPE_2G, TYPE_3G, TYPE_4G, TYPE_MOBILE.
	 */
	public static int getNetworkType(final Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return TYPE_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return TYPE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return TYPE_4G;
		default:
			return TYPE_MOBILE;
		}
	}

	public static int getNetType(final Context context) {
		return getNetworkType(context);
	}

	/**
	 * The name of a network type as the web pages and the server expect it: "none", "wifi",
	 * "2g", "3g", "4g" or "mobile".
	 */
	public static String getNetworkTypeName(final int type) {
		switch (type) {
		case TYPE_WIFI:
			return "wifi";
		case TYPE_2G:
			return "2g";
		case TYPE_3G:
			return "3g";
		case TYPE_4G:
			return "4g";
		case TYPE_MOBILE:
			return "mobile";
		default:
			return "none";
		}
	}

	public static String getNetworkName(final int type) {
		return getNetworkTypeName(type);
	}

	public static String getNetTypeName(final int type) {
		return getNetworkTypeName(type);
	}

	private static String operatorCode(final Context context) {
		TelephonyManager tm = context == null ? null
				: (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = tm == null ? null : tm.getNetworkOperator();
		return code == null ? "" : code;
	}

	/**
	 * The operator of the mobile network as its number, country code then network code (52018 for
	 * 520 18), or 0 when unknown.
	 */
	public static int getOperator(final Context context) {
		try {
			return Integer.parseInt(operatorCode(context));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The country code (MCC) of the mobile operator, or "" when unknown.
	 */
	public static String getCarrierName(final Context context) {
		String code = operatorCode(context);
		return code.length() >= 3 ? code.substring(0, 3) : "";
	}

	/**
	 * The network code (MNC) of the mobile operator, or "" when unknown.
	 */
	public static String getNetworkDetail(final Context context) {
		String code = operatorCode(context);
		return code.length() > 3 ? code.substring(3) : "";
	}

	public static Set<String> getQueryParameterNames(final Uri uri) {
		return uri.getQueryParameterNames();
	}
}
