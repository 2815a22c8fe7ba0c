/*
 * Sets up a titleless dialog window that fills the screen width, wraps its content height, sits
 * centered, and keeps 20dp side insets over a fully transparent background.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.rp.lib.util.DensityUtil;

/**
 * 全宽居中、透明背景的弹框
 */
public class FullWidthDialog2 extends Dialog {

	public FullWidthDialog2(Context context) {
		super(context);
		// Window features must be requested before any content is set, so subclasses call
		// setContentView only after this constructor returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			window.getDecorView().setPadding(DensityUtil.dpToPx(20), 0, DensityUtil.dpToPx(20), 0);
			window.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
			attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(attrs);
		}
	}
}
