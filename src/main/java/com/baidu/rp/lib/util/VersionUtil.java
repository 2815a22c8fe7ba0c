package com.baidu.rp.lib.util;

/**
 * The app's version name: the same as ActivityUtil.
 */
public final class VersionUtil {

	private VersionUtil() {
	}

	public static String getVersionName() {
		return ActivityUtil.getVersionName();
	}
}
