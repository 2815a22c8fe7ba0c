package com.baidu.rp.lib.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Turns a theme's resource id into its entry name and back, so a theme can be stored by name and
 * survive resource id changes between builds.
 */
public final class ThemeUtils {

	private ThemeUtils() {
	}

	/**
	 * The entry name of the style, or null when the id is no resource.
	 */
	public static String nameOf(final Context context, final int themeId) {
		try {
			return context.getResources().getResourceEntryName(themeId);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * The id of the style with this entry name in the app's package, or 0 when there is none.
	 */
	public static int idOf(final Context context, final String themeName) {
		return context.getResources().getIdentifier(themeName, "style", context.getPackageName());
	}
}
