package com.baidu.rp.lib.util;

/**
 * The app's version name and channel: the same as ActivityUtil.
 */
public final class BuildUtil {

	private BuildUtil() {
	}

	public static String getVersionName() {
		return ActivityUtil.getVersionName();
	}

	public static String getChannel() {
		return ActivityUtil.getChannel();
	}
}
