package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * String resources looked up by their names: the same as ResourceUtil.
 */
public final class ResUtil {

	private ResUtil() {
	}

	public static String getStringByName(final Context context, final String name) {
		return ResourceUtil.getStringByName(context, name);
	}
}
