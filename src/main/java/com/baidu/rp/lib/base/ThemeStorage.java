/*
 * Keeps a theme across launches by saving its resource name in a private SharedPreferences file
 * and resolving it back to an id with ThemeUtils. BaseActivity calls applyTheme at creation, and
 * BaseFragment saves and reads themes through here.
 */
package com.baidu.rp.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ThemeUtils;

public final class ThemeStorage {

	private Context context;
	private SharedPreferences prefs;

	ThemeStorage(final Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("com_baidu_rp_lib",
				Context.MODE_PRIVATE);
	}

	public final void saveTheme(final int themeId) {
		String themeName = ThemeUtils.nameOf(context, themeId);
		Logger.logInfo("themeName:" + themeName);
		// If the id resolves to no name, the stored value is left unchanged.
		if (themeName != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("com_baidu_rp_lib_base_theme", themeName);
			edit.apply();
		}
	}

	public final int loadTheme() {
		String storedTheme = prefs
				.getString("com_baidu_rp_lib_base_theme", null);
		if (storedTheme != null) {
			return ThemeUtils.idOf(context, storedTheme);
		}
		// 0 means nothing is saved. applyTheme skips setTheme for this and for any non-positive
		// result of idOf.
		return 0;
	}

	final void applyTheme() {
		int theme = loadTheme();
		if (theme > 0) {
			context.setTheme(theme);
		}
	}
}
