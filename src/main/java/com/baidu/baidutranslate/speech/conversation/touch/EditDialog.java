/*
 * Shows a centred dialog with an editable text field plus close and confirm controls. showWithText
 * preloads the field with the cursor at the end and shows the dialog. Confirm hands the current
 * text to the listener and dismisses, while close dismisses without calling the listener.
 */
package com.baidu.baidutranslate.speech.conversation.touch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 会话编辑弹窗
 */
public final class EditDialog extends Dialog implements View.OnClickListener {

    private View closeView;

    private EditText editText;

    private View confirmView;

    private OnTextConfirmListener listener;

    public EditDialog(Context context) {
        super(context, R.style.dialog_soft_input);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // 35dp padding on every side of a full-width window that is 258dp high keeps the
            // dialog inset from the screen edges.
            int hPad = DensityUtil.dp(35);
            window.getDecorView().setPadding(hPad, hPad, hPad, hPad);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = DensityUtil.dp(258);
            window.setAttributes(lp);
        }

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_conversation_edit_dialog, null);
        closeView = root.findViewById(R.id.iv_close);
        editText = root.findViewById(R.id.et_content);
        confirmView = root.findViewById(R.id.tv_confirm);

        // Both controls share this dialog's onClick, which tells them apart by identity.
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        setContentView(root);
    }

    public void setListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    public void showWithText(String text) {
        // A null text becomes empty, so setSelection below always gets a valid index.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if (editText != null) {
            editText.setText(text);
            // The cursor is placed after the last character for editing.
            editText.setSelection(text.length());
        }
        show();
    }

    @Override
    public void onClick(View v) {

        if (v == closeView) {
            dismiss();
            return;
        }

        if (v == confirmView) {
            if (listener != null && editText != null) {
                // The listener gets the text exactly as typed, empty included, and it is called
                // only on confirm.
                listener.onDismiss(editText.getText().toString());
            }
            dismiss();
        }
    }

    public interface OnTextConfirmListener {

        void onDismiss(String text);
    }
}
