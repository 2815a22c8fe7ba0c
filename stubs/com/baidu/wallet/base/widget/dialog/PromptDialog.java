// Stand-in for the wallet SDK's prompt dialog (PromptDialog): a title, a message and up to two buttons; each button
// runs its listener (the listener dismisses when it wants to).
package com.baidu.wallet.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

public class PromptDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button positiveBtn;
    private Button negativeBtn;
    private CharSequence title = "";
    private CharSequence message = "";
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private boolean negativeHidden;
    private boolean positiveHidden;

    public PromptDialog(Context context) {
        super(context);
        positiveText = ResUtils.getString(context, "ebpay_confirm");
        negativeText = ResUtils.getString(context, "ebpay_cancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getContext(), "wallet_base_prompt_dialog"));
        titleView = (TextView) findViewById(ResUtils.id(getContext(), "prompt_dialog_title"));
        messageView = (TextView) findViewById(ResUtils.id(getContext(), "prompt_dialog_message"));
        positiveBtn = (Button) findViewById(ResUtils.id(getContext(), "prompt_dialog_positive"));
        negativeBtn = (Button) findViewById(ResUtils.id(getContext(), "prompt_dialog_negative"));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        refresh();
    }

    private void refresh() {
        if (messageView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        positiveBtn.setText(positiveText);
        negativeBtn.setText(negativeText);
        positiveBtn.setVisibility(positiveHidden ? View.GONE : View.VISIBLE);
        negativeBtn.setVisibility(negativeHidden ? View.GONE : View.VISIBLE);
    }

    /** True when the page has given the dialog a button action of its own. */
    public boolean hasOwnButtons(Class<?> defaultAction) {
        return (positiveListener != null && !defaultAction.isInstance(positiveListener)) || negativeListener != null;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence msg) {
        message = msg == null ? "" : msg;
        refresh();
    }

    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setTitleText(String text) {
        title = text == null ? "" : text;
        refresh();
    }

    @Override
    public void setTitle(CharSequence text) {
        title = text == null ? "" : text;
        refresh();
    }

    public void setPositiveBtn(View.OnClickListener listener) {
        positiveListener = listener;
        positiveHidden = false;
        refresh();
    }

    public void setPositiveBtn(CharSequence text, View.OnClickListener listener) {
        positiveText = text;
        setPositiveBtn(listener);
    }

    public void setPositiveBtn(int textId, View.OnClickListener listener) {
        setPositiveBtn(getContext().getText(textId), listener);
    }

    public void setNegativeBtn(View.OnClickListener listener) {
        negativeListener = listener;
        negativeHidden = false;
        refresh();
    }

    public void setNegativeBtn(CharSequence text, View.OnClickListener listener) {
        negativeText = text;
        setNegativeBtn(listener);
    }

    public void setNegativeBtn(int textId, View.OnClickListener listener) {
        setNegativeBtn(getContext().getText(textId), listener);
    }

    public void hideNegativeButton() {
        negativeHidden = true;
        refresh();
    }

    /** The prompt has no close button; its buttons and back close it. */
    public void showCloseBtn(boolean show) {
    }

    public void hidePositiveButton() {
        positiveHidden = true;
        refresh();
    }

    public Button getPositiveButton() {
        return positiveBtn;
    }

    public Button getNegativeButton() {
        return negativeBtn;
    }
}
