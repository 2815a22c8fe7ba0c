/*
 * Builds an OCR failure popup whose visible section is chosen by the mode passed at construction.
 * Modes 0 and 2 show the smear-failure layout with different guidance text, and mode 3 shows the
 * object-failure layout. setHintText then routes its text to the title of the section that mode
 * selected.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

/**
 * OCR失败结果界面PopupWindow
 */
public final class OcrFailurePopup extends PopupWindow {

	private Context context;
	private TextView hintTitle;
	private TextView failureTitle;
	private int mode;
	
	public OcrFailurePopup(Context context, int mode) {
		this.context = context;
		this.mode = mode;

		// The width is 80% of the screen, for example 864px on a 1080px-wide screen, and the
		// height follows the content.
		int width = (int)(DensityUtil.getScreenWidth() * 0.8);
		Logger.logInfo("width = " + width);
		setWidth((int)(DensityUtil.getScreenWidth() * 0.8));

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = LayoutInflater.from(this.context).inflate(R.layout.widget_ocr_failure_result_pop, null);

		View smearFailureLayout = view.findViewById(R.id.smear_failure_layout);
		View objectFailureLayout = view.findViewById(R.id.object_failure_layout);

		TextView guidanceText = (TextView)view.findViewById(R.id.ocr_correct_guidance_text);
		hintTitle = (TextView)view.findViewById(R.id.ocr_failure_hint_title);
		failureTitle = (TextView)view.findViewById(R.id.object_failure_title_text);
		// Any mode other than 0, 2 or 3 leaves both layouts as the inflated XML sets them and
		// keeps the default guidance text.
		if (this.mode == 0) {
			smearFailureLayout.setVisibility(View.VISIBLE);
			objectFailureLayout.setVisibility(View.GONE);
			guidanceText.setText(R.string.ocr_correct_guidance);
		} else if (this.mode == 3) {
			smearFailureLayout.setVisibility(View.GONE);
			objectFailureLayout.setVisibility(View.VISIBLE);
		} else if (this.mode == 2) {
			smearFailureLayout.setVisibility(View.VISIBLE);
			objectFailureLayout.setVisibility(View.GONE);
			guidanceText.setText(R.string.ocr_menu_corrrent_guidance);
		}

		setContentView(view);
	}

	public void setHintText(String text) {
		// Mode 3 writes the object-failure title; every other mode writes the smear hint title.
		if (mode == 3) {
			failureTitle.setText(text);
		} else {
			hintTitle.setText(text);
		}
	}
}
