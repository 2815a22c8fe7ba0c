/*
 * Reports the navigation bar's height in pixels for the current orientation, or 0 when no bar is
 * detected. The bar is detected by comparing the display's real size with its usable size. The
 * height is then read from the platform's dimension resources.
 */
package com.cynefen.translate.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

public final class NavBarUtil {

	public static int getNavBarHeight(Context context) {
		boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			boolean hasNavBar = true;
			// The context must be an Activity, or this cast throws ClassCastException.
			Activity activity = (Activity) context;
			// Below API 17 the short-circuit skips Settings.Global, which does not exist there. A
			// nonzero force_fsg_nav_bar value sets the result to no bar.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
					|| Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) == 0) {
				Display display = activity.getWindowManager().getDefaultDisplay();
				DisplayMetrics realDisplayMetrics = new DisplayMetrics();
				// Below API 17 the real metrics stay at zero, so both differences are negative and
				// no bar is reported.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealMetrics(realDisplayMetrics);
				}
				int realHeight = realDisplayMetrics.heightPixels;
				int realWidth = realDisplayMetrics.widthPixels;

				DisplayMetrics displayMetrics = new DisplayMetrics();
				display.getMetrics(displayMetrics);
				int displayHeight = displayMetrics.heightPixels;
				int displayWidth = displayMetrics.widthPixels;

				// a navigation bar exists when the real screen is larger than the usable area
				boolean hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
				hasNavBar = hasNavigationBar;
			} else {
				hasNavBar = false;
			}

			if (hasNavBar) {
				String key = isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape";
				return getDimensionByName(context, key);
			}
		}
		return 0;
	}

	private static int getDimensionByName(Context context, String key) {
		int result = 0;
		try {
			int resourceId = context.getResources().getIdentifier(key, "dimen", "android");
			// getIdentifier returns 0 when no such resource exists, and the result then stays 0.
			if (resourceId > 0) {
				float systemLength = Resources.getSystem().getDisplayMetrics().density;
				float appLength = context.getResources().getDisplayMetrics().density;
				float sizeOne = context.getResources().getDimensionPixelSize(resourceId);
				// Rescales by system density over app density. For example, 126 px with system
				// density 3.0 and app density 2.0 gives 189.
				result = Math.round(sizeOne * systemLength / appLength);
			}
		} catch (Resources.NotFoundException ignored) {
		}
		return result;
	}
}
