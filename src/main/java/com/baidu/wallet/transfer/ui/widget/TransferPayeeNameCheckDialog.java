/*
 * Dialog that asks the user to complete a name by typing its first character. setInfoMessage shows
 * every character after the first, the user types the missing first character into an input, and
 * getCompleteName joins the two. The views are found in onCreate, so setInfoMessage and
 * getCompleteName need the dialog to be created first; the keyboard helpers check for a null input
 * instead.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.BaseDialog;

/**
 * 认证信息弹窗
 */

@Instrumented
public class TransferPayeeNameCheckDialog extends BaseDialog {

    public TransferPayeeNameCheckDialog(Context context) {
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
    }

    public TransferPayeeNameCheckDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content area is full width and a fixed 109dp tall, converted to pixels for the
        // screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mContext, 109f));
        addContentView(ResUtils.layout(mContext, "wallet_transfer_complete_name_dialog"), params);
        surnameInput = (EditText) findViewById(ResUtils.id(mContext,
                "wallet_transfer_compelete_sunname"));
        nameText = (TextView) findViewById(ResUtils.id(mContext,
                "wallet_transfer_compelete_name"));
    }

    private TextView nameText;

    private EditText surnameInput;

    /**
     * 设置姓名信息
     */
    public void setInfoMessage(String name) {
        // Names that are empty or one character long are ignored, leaving the previous texts.
        // Example: "ABC" clears the input and shows "BC".
        if (TextUtils.isEmpty(name) || name.length() <= 1) {
            return;
        }
        // Clearing the input first keeps an earlier entry from being joined to a new name.
        surnameInput.setText("");
        int length = name.length();
        nameText.setText(name.substring(1, length));
    }
    /**
     * 设置输入框的监听器
     * 
     * @param watcher
     */
    public void setEditTextChangeListener(TextWatcher watcher) {
        if (watcher != null) {
            // addTextChangedListener adds rather than replaces, so each call stacks another
            // watcher; null is ignored.
            QapmTraceInstrument.addTextChangedListener(surnameInput,watcher);
        }
    }
    /**
     * 获取完整的姓名
     */
    public String getCompleteName() {

        // Returns "" until something has been typed; otherwise it returns the typed text plus the
        // shown remainder. Example: typed "A" and shown "BC" give "ABC". Only the remainder is
        // trimmed, not the typed part.
        if (surnameInput.getText().toString() != null
                && surnameInput.getText().toString().length() > 0) {
            return surnameInput.getText().toString() + nameText.getText().toString().trim();
        }
        else {
            return "";
        }
    }
    
    /**
     * 显示键盘
     */
    public void showInputMethod(){
        // surnameInput is null before onCreate, so a call then does nothing.
        if(surnameInput!=null){
            GlobalUtils.showInputMethod(getContext(), surnameInput);
        }
    }
    /**
     * 隐藏
     */
    public void hideInputMethod() {
        if(surnameInput!=null){
            GlobalUtils.hideInputMethod(getContext(), surnameInput);
        }
    }
}
