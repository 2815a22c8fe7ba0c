package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * Resources of the app looked up by their names.
 */
public final class ResourceUtil {

	private ResourceUtil() {
	}

	/**
	 * The string resource with this name, or null when there is none.
	 */
	public static String getStringByName(final Context context, final String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}

	public static String getString(final Context context, final String name) {
		return getStringByName(context, name);
	}
}
