/*
 * Wraps an inflated error layout in a popup whose title can be set and whose extra content line
 * can be revealed.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

/**
 * 识别错误结果界面PopupWindow
 *
 */
public final class OcrErrorPopup extends PopupWindow {

	private Activity activity;
	private TextView errorTitle;
	private TextView errorContent;
	
	public OcrErrorPopup(Activity activity) {
		this.activity = activity;

		View view = LayoutInflater.from(this.activity).inflate(R.layout.widget_ocr_error_pop, null);
		errorTitle = (TextView) view.findViewById(R.id.error_title);
		errorContent = (TextView) view.findViewById(R.id.error_content);

		setContentView(view);
	}

	public void setErrorTitle(String text) {
		errorTitle.setText(text);
	}

	/**
	 * This only reveals the content view, and nothing in this class hides it again, so it stays
	 * visible from then on.
	 */
	public void showErrorContent() {
		errorContent.setVisibility(View.VISIBLE);
	}
}
