package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * The id of a resource of the app given by its name.
 */
public final class ResUtils {

	/** The kinds of resource searched, in this order. */
	private static final String[] TYPES = {"style", "drawable", "layout", "string", "id", "anim", "color", "dimen"};

	private ResUtils() {
	}

	/**
	 * The id of the first resource with this name among the kinds above, or 0.
	 */
	public static int getResId(final Context context, final String name) {
		for (String type : TYPES) {
			int id = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (id != 0) {
				return id;
			}
		}
		return 0;
	}
}
