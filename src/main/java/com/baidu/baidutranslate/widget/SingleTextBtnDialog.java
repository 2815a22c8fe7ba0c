/*
 * Turns StandardTextBtnDialog into a one-button dialog by hiding the negative button and centering
 * the positive one; the null checks skip whichever button is unset.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 单行文本按钮弹出框
 * 
 */
public class SingleTextBtnDialog extends StandardTextBtnDialog {

	public SingleTextBtnDialog(Context context, int theme) {
		super(context, theme);

		if(negativeBtn != null) {
			negativeBtn.setVisibility(View.GONE);
		}
		
		if(positiveBtn != null) {
			positiveBtn.setGravity(Gravity.CENTER);
			// Clears only the horizontal padding, so the text centers across the full width.
			positiveBtn.setPadding(0, positiveBtn.getPaddingTop(), 0, positiveBtn.getPaddingBottom());
		}
	}

}
