/*
 * Base dialog window with no title bar, a transparent decor background and 6 dp padding on every
 * side. It sits at the bottom of the screen, spans the full width and takes its content's height.
 * Both constructors apply the same window setup, so a subclass only supplies its content view.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.rp.lib.util.DensityUtil;

public class FullWidthDialog extends Dialog {

	@SuppressWarnings("deprecation")
	public FullWidthDialog(Context context) {
		super(context);
		// Must run before any content view is set, because requestWindowFeature throws once the
		// decor has been installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window window = getWindow();
	    if (window != null) {
            int px6 = DensityUtil.dpToPx(6);
            window.getDecorView().setPadding(px6, px6, px6, px6);
	        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
	        window.setGravity(Gravity.BOTTOM);
	        WindowManager.LayoutParams wl = window.getAttributes();
	        // FILL_PARENT is the deprecated name of MATCH_PARENT, which is why the deprecation
	        // warning is suppressed.
	        wl.width = WindowManager.LayoutParams.FILL_PARENT;
	        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        window.setAttributes(wl);
	    }
	}
	@SuppressWarnings("deprecation")
	public FullWidthDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
            int px6 = DensityUtil.dpToPx(6);
            window.getDecorView().setPadding(px6, px6, px6, px6);
			window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = WindowManager.LayoutParams.FILL_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
		}
	}
}
