package com.baidu.rp.lib.util;

import android.os.Bundle;

/**
 * A bundle's number read leniently: the same as BundleUtils.
 */
public final class BundleUtil {

	private BundleUtil() {
	}

	public static long getLong(final Bundle bundle, final String key) {
		return BundleUtils.getLong(bundle, key);
	}
}
