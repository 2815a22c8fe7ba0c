package com.baidu.rp.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Facts about the device.
 */
public final class DeviceUtil {

	private DeviceUtil() {
	}

	/**
	 * The Wi-Fi MAC address as the system reports it, or null when unknown.
	 */
	public static String getMacAddress(final Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}
}
