package com.baidu.rp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The page behind a context and sizes of views and text.
 */
public final class ContextUtils {

	private ContextUtils() {
	}

	public static Activity getActivity(final Context context) {
		return ActivityUtil.getActivity(context);
	}

	public static int getViewHeight(final View view) {
		return ViewUtils.getViewHeight(view);
	}

	/**
	 * The width of the view's text in its paint.
	 */
	public static int getTextWidth(final TextView textView) {
		CharSequence text = textView.getText();
		return text == null ? 0 : (int) Math.ceil(textView.getPaint().measureText(text.toString()));
	}
}
