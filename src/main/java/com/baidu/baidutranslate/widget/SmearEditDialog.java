/*
 * Top-anchored dialog that cannot be cancelled, used for editing a source text before it is handed
 * on. setSourceText fills the editor and registers the confirm listener. The confirm button and
 * the Enter key both run submit. submit passes text of 1 to 999 characters to the listener, hides
 * the keyboard and dismisses; any other length logs an analytics event and shows a toast. Each
 * text change adjusts the editor's bottom padding once layout has updated the line count.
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
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.ToastUtils;

public final class SmearEditDialog extends Dialog implements TextWatcher, View.OnClickListener, View.OnKeyListener {
    private Context context;
    private EditText editText;
    private OnConfirmListener listener;
	
	@SuppressWarnings("deprecation")
    public SmearEditDialog(Context context) {
		super(context);
	    this.context = context;
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window window = getWindow();
	    if (window != null) {
	        // 17 dp insets on the sides and 52 dp from the top; there is no bottom inset because
	        // the height wraps the content.
	        window.getDecorView().setPadding(DensityUtil.dpToPx(17), DensityUtil.dpToPx(52), DensityUtil.dpToPx(17), 0);
	        window.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
	        window.setGravity(Gravity.TOP);
	        WindowManager.LayoutParams wl = window.getAttributes();
	        wl.width = WindowManager.LayoutParams.FILL_PARENT;
	        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        window.setAttributes(wl);
	    }
	    // Back presses and outside touches do not close it; within this class, only the cancel
	    // button or a successful submit dismisses it.
	    setCancelable(false);

	    View contentView = LayoutInflater.from(this.context).inflate(R.layout.widget_smear_trans_edit, null);
        editText = (EditText) contentView.findViewById(R.id.src_edit);
        View confirmBtn = contentView.findViewById(R.id.confirm_btn);
        View cancelBtn = contentView.findViewById(R.id.cancel_btn);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnKeyListener(this);
        
        setContentView(contentView);
	}

    /**
     * The listener is stored even when text is empty, so a later confirm still reaches it. A null
     * or empty text leaves the field unchanged and does not request the keyboard; otherwise the
     * cursor moves to the end before the keyboard is requested.
     */
    public final void setSourceText(String text, OnConfirmListener listener) {
        this.listener = listener;
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
            DensityUtil.showSoftInput(editText, 100L);
        }
    }

	@Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                submit();
                break;
            case R.id.cancel_btn:
                DensityUtil.hideSoftInput(editText);
                dismiss();
                
                break;
        }
	}
	
	private void submit () {
	    // TextUtils.isEmpty counts null and zero length as empty, so text made only of spaces
	    // passes this check.
	    if (!TextUtils.isEmpty(editText.getText())) {
	        // The bound is exclusive: 999 characters are accepted, while 1000 show the
	        // length-limit toast and keep the dialog open.
	        if (editText.getText().toString().length() < 1000) {
	            if (listener != null) {
	                listener.onConfirm(editText.getText().toString());
	            }
                DensityUtil.hideSoftInput(editText);
	            dismiss();
	        } else {
	            StatService.onEvent(context, "swipe_wordlimit_over", "[涂抹]出现“原文不能超过1000字”提示的次数");
	            ClickStatUtil.onEvent(context, "swipe_wordlimit_over");
	            ToastUtils.show(R.string.src_text_max_length_hint, Toast.LENGTH_SHORT);
	        }
	    } else {
	        StatService.onEvent(context, "swipe_edit_blank", "[涂抹]出现“原文不能为空”提示的次数");
	        ClickStatUtil.onEvent(context, "swipe_edit_blank");
	        ToastUtils.show(R.string.src_text_empty_hint, Toast.LENGTH_SHORT);
	    }
	}

	@Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
	}

	@Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
	}

	@Override
    public final void afterTextChanged(Editable s) {
	    // Posting defers the check until after the change is laid out, so getLineCount reflects
	    // the new text.
	    editText.post(this::updatePadding);
	}

	private void updatePadding() {
        // Below six lines the bottom padding is 27 dp; from six lines on, all sides use 8 dp.
        if(editText.getLineCount() < 6){
            editText.setPadding(DensityUtil.dpToPx(8), DensityUtil.dpToPx(8), DensityUtil.dpToPx(8), DensityUtil.dpToPx(27));
        } else {
            editText.setPadding(DensityUtil.dpToPx(8), DensityUtil.dpToPx(8), DensityUtil.dpToPx(8), DensityUtil.dpToPx(8));
        }
	}

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter submits, so a single key press does not submit twice;
        // returning true keeps the EditText from also handling the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            submit();
            return true;
        }
        return false;
    }

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

}
