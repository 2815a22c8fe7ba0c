/*
 * Mirrors the text of one input field into four single-character boxes. Each edit reaches
 * afterTextChanged, which saves the whole text, fills and presses the first n boxes with the first
 * n characters, and clears and unpresses the rest. Reaching exactly four characters notifies the
 * completion listener. restoreInput writes the saved text back into the field, which runs the same
 * path again.
 */
package com.baidu.baidutranslate.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 四位数验证码监听器
 */
public final class VerificationCodeWatcher implements TextWatcher {

    private TextView code1;
    private TextView code2;
    private TextView code3;
    private TextView code4;
    private EditText input;
    /**
     * The last text seen by afterTextChanged. It is saved before the length check, so it can hold
     * more than four characters.
     */
    private String text;
    /**
     * Optional; when it is null, reaching four characters only fills the boxes.
     */
    private CodeCompleteListener listener;

    public VerificationCodeWatcher(View rootView) {
        code1 = (TextView) rootView.findViewById(R.id.tv_inviting_code_1);
        code2 = (TextView) rootView.findViewById(R.id.tv_inviting_code_2);
        code3 = (TextView) rootView.findViewById(R.id.tv_inviting_code_3);
        code4 = (TextView) rootView.findViewById(R.id.tv_inviting_code_4);
        input = (EditText) rootView.findViewById(R.id.et_code_input);

        // Because the watcher registers in the constructor, every later edit, including one from
        // restoreInput, updates the boxes.
        input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();

        // Text longer than four characters leaves the boxes as they were; deleting back to four or
        // fewer repaints them.
        if (text.length() > 4) {
            return;
        }

        // For example, "47" fills boxes 1 and 2 with '4' and '7' and presses them, while boxes 3
        // and 4 are emptied and unpressed.
        char[] chars = text.toCharArray();
        switch (chars.length) {
            case 0:
                code1.setText("");
                code2.setText("");
                code3.setText("");
                code4.setText("");

                code1.setPressed(false);
                code2.setPressed(false);
                code3.setPressed(false);
                code4.setPressed(false);
                break;
            case 1:
                code1.setText(String.valueOf(chars[0]));
                code2.setText("");
                code3.setText("");
                code4.setText("");

                code1.setPressed(true);
                code2.setPressed(false);
                code3.setPressed(false);
                code4.setPressed(false);
                break;
            case 2:
                code1.setText(String.valueOf(chars[0]));
                code2.setText(String.valueOf(chars[1]));
                code3.setText("");
                code4.setText("");

                code1.setPressed(true);
                code2.setPressed(true);
                code3.setPressed(false);
                code4.setPressed(false);
                break;
            case 3:
                code1.setText(String.valueOf(chars[0]));
                code2.setText(String.valueOf(chars[1]));
                code3.setText(String.valueOf(chars[2]));
                code4.setText("");

                code1.setPressed(true);
                code2.setPressed(true);
                code3.setPressed(true);
                code4.setPressed(false);
                break;
            case 4:
                code1.setText(String.valueOf(chars[0]));
                code2.setText(String.valueOf(chars[1]));
                code3.setText(String.valueOf(chars[2]));
                code4.setText(String.valueOf(chars[3]));

                code1.setPressed(true);
                code2.setPressed(true);
                code3.setPressed(true);
                code4.setPressed(true);

                // This fires on every change that leaves exactly four characters, so deleting a
                // character and typing it again notifies the listener again.
                if(listener != null) {
                    listener.onCodeComplete(text);
                }
                break;
        }

    }

    /**
     * 将保存的输入内容恢复到输入框
     */
    public final void restoreInput() {
        if(input != null) {
            // setText triggers afterTextChanged, which repaints the boxes from the restored text.
            input.setText(text);
        }
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        if(input != null) {
            DensityUtil.hideKeyboard(input);
        }
    }

    /**
     * 设置验证码输入完成监听器
     */
    public final void setCompleteListener(CodeCompleteListener listener) {
        this.listener = listener;
    }

    public interface CodeCompleteListener {
        void onCodeComplete(String code);
    }
}
