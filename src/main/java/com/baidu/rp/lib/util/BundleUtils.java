package com.baidu.rp.lib.util;

import android.os.Bundle;

/**
 * Values of a bundle read leniently: a number may come as text and text as a number; a missing
 * bundle or key gives 0 or null.
 */
public final class BundleUtils {

	private BundleUtils() {
	}

	public static long getLong(final Bundle bundle, final String key) {
		Object value = bundle == null ? null : bundle.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0L;
			}
		}
		return 0L;
	}

	public static String getString(final Bundle bundle, final String key) {
		Object value = bundle == null ? null : bundle.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
