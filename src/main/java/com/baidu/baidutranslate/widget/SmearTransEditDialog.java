/*
 * Non-cancelable dialog pinned to the top of the screen for editing the source text of a smear
 * translation. The caller constructs it, then calls setData with the initial text and a
 * SmearEditListener. The confirm button or the Enter key runs submit. submit passes the text to
 * onConfirm and closes only when the text is non-empty and under MAX_SRC_TEXT_LENGTH; otherwise it
 * records a stat event and shows a hint toast while staying open. A text watcher changes the
 * edit's bottom padding with its line count.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.widget.ToastUtil;

/**
 * 涂抹翻译原文编辑框
 * 
 */
@Instrumented
public class SmearTransEditDialog extends Dialog implements TextWatcher,
		View.OnClickListener , View.OnKeyListener {

	/**
	 * submit uses a strict less-than, so at most 999 characters are accepted and exactly 1000 is
	 * rejected.
	 */
	public static final int MAX_SRC_TEXT_LENGTH = 1000;//原文最大长度
	private Context context;
	private View rootView;
	private EditText srcEdit;
	private TextView confirmBtn;
	private TextView cancelBtn;
	/**
	 * Set only by setData. The cancel button calls it without a null check, so setData must run
	 * before the dialog can be cancelled.
	 */
	private SmearEditListener listener;

	public SmearTransEditDialog(Context context) {
		super(context);
		this.context = context;
		// 设置无标题
		initWindow();
		initViews();
	}

	public void setData(String srcText, SmearEditListener listener) {
		this.listener = listener;
		// Null or empty text leaves the edit empty and the keyboard closed. Otherwise the cursor
		// moves to the end and the keyboard opens after 100 ms.
		if (!TextUtils.isEmpty(srcText)) {
			srcEdit.setText(srcText);
			srcEdit.setSelection(srcText.length());
			ViewUtil.showSoftInput(srcEdit, 100L);//打开键盘
		}
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.widget_smear_trans_edit, null);
		srcEdit = (EditText) rootView.findViewById(R.id.src_edit);
		confirmBtn = (TextView) rootView.findViewById(R.id.confirm_btn);
		cancelBtn = (TextView) rootView.findViewById(R.id.cancel_btn);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		QapmTraceInstrument.addTextChangedListener(srcEdit, this);
		srcEdit.setOnKeyListener(this);
		setContentView(rootView);
	}


	/**
	 * Runs before initViews because requestWindowFeature only works before setContentView. It pads
	 * the decor 17dp on each side and 52dp on top and makes the background fully transparent
	 * (alpha 00). It also pins the window to the top at full width with wrapped height.
	 */
	private void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.getDecorView().setPadding(ViewUtil.dp2px(17),
				ViewUtil.dp2px(52), ViewUtil.dp2px(17), 0);
		window.getDecorView().setBackgroundColor(
				Color.parseColor("#00ffffff"));
		window.setGravity(Gravity.TOP);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// 不会被关闭
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		QapmTraceInstrument.enterViewOnClick(this, v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			submit();
			break;
			
		case R.id.cancel_btn:
			// Unlike confirm, cancel always closes and reports to the listener, whatever the text
			// is.
			listener.onCancel();
			ViewUtil.hideSoftInput(srcEdit);// 关闭键盘
			dismiss();
			break;
		}
		QapmTraceInstrument.exitViewOnClick();
	}
	
	private void submit() {
		// TextUtils.isEmpty only checks for zero length, so text made only of spaces passes and is
		// confirmed.
		if (!TextUtils.isEmpty(srcEdit.getText())) {
			if(srcEdit.getText().toString().length() < MAX_SRC_TEXT_LENGTH) {
				if (listener != null) {
					listener.onConfirm(srcEdit.getText().toString());
				}
				ViewUtil.hideSoftInput(srcEdit);// 关闭键盘
				dismiss();
			}else{
				com.baidu.mobstat.StatService.onEvent(context, "swipe_wordlimit_over",
						"[\u6d82\u62b9]\u51fa\u73b0\u201c\u539f\u6587\u4e0d\u80fd\u8d85\u8fc71000\u5b57\u201d\u63d0\u793a\u7684\u6b21\u6570");
				
				ClickStatUtil.onEvent(context, "swipe_wordlimit_over");
				ToastUtil.show(R.string.src_text_max_length_hint, 0);
			}
		} else {
			com.baidu.mobstat.StatService.onEvent(context, "swipe_edit_blank",
					"[\u6d82\u62b9]\u51fa\u73b0\u201c\u539f\u6587\u4e0d\u80fd\u4e3a\u7a7a\u201d\u63d0\u793a\u7684\u6b21\u6570");
			ClickStatUtil.onEvent(context, "swipe_edit_blank");
			ToastUtil.show(R.string.src_text_empty_hint, 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		srcEdit.post(new Runnable() {
			
			@Override
			public void run() {
				// Posted so it runs after the current change is handled and reads the line count
				// from the updated layout. Below 6 lines the bottom padding is 27dp; from 6 lines
				// on it drops to 8dp, like the other sides.
				if (srcEdit.getLineCount() < 6) {
					srcEdit.setPadding(ViewUtil.dp2px(8), ViewUtil.dp2px(8),
							ViewUtil.dp2px(8), ViewUtil.dp2px(27));
				} else {
					srcEdit.setPadding(ViewUtil.dp2px(8), ViewUtil.dp2px(8),
							ViewUtil.dp2px(8), ViewUtil.dp2px(8));
				}
			}
		});
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN half of Enter submits and is consumed. The matching ACTION_UP and
		// all other keys return false and go on to the edit.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			submit();
			return true;
		}
		return false;
	}

	/**
	 * onConfirm receives the accepted text; in this class onCancel is called only from the cancel
	 * button.
	 */
	public interface SmearEditListener {
		public void onConfirm(String srcText);

		public void onCancel();
	}
}
