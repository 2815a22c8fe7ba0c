package com.baidu.rp.lib.util;

import android.app.Activity;
import android.view.View;

/**
 * The look of a page's status bar: dark icons on a light bar, or light icons.
 */
public class StatusBarHelper {

	protected final Activity activity;

	public StatusBarHelper(final Activity activity) {
		this.activity = activity;
	}

	/**
	 * With light true the bar's icons turn dark, for a light bar colour.
	 */
	public void setStatusBarLight(final boolean light) {
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (light) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
