package com.baidu.rp.lib.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours a translucent status bar: a view of the bar's height and the tint colour is laid over
 * the top of the page's window.
 */
public class StatusBarTintHelper extends StatusBarHelper {

	private final View tintView;

	public StatusBarTintHelper(final Activity activity) {
		super(activity);
		tintView = new View(activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.getStatusBarHeight(activity));
		lp.gravity = Gravity.TOP;
		tintView.setLayoutParams(lp);
		tintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
	}

	public void setTintEnabled(final boolean enabled) {
		tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintColor(final int color) {
		tintView.setBackgroundColor(color);
	}
}
