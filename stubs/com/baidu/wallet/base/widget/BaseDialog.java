// Stand-in for the wallet SDK's framed dialog (BaseDialog): a content area filled through addContentView, a close
// button and positive/negative buttons.
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.ResUtils;

public class BaseDialog extends Dialog {
    protected Context mContext;
    private LinearLayout content;
    private Button positiveBtn;
    private Button negativeBtn;
    private View closeBtn;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private boolean positiveEnabled = true;
    private boolean closeShown = true;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mContext, "wallet_base_dialog"));
        content = (LinearLayout) findViewById(ResUtils.id(mContext, "dialog_content"));
        positiveBtn = (Button) findViewById(ResUtils.id(mContext, "dialog_btn_ok"));
        negativeBtn = (Button) findViewById(ResUtils.id(mContext, "dialog_btn_cancel"));
        closeBtn = findViewById(ResUtils.id(mContext, "dialog_close"));
        titleView = (android.widget.TextView) findViewById(ResUtils.id(mContext, "dialog_title"));
        titleView.setText(title);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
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
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveBtn.setEnabled(positiveEnabled);
        closeBtn.setVisibility(closeShown ? View.VISIBLE : View.GONE);
    }

    /** Inflates the layout into the dialog's content area. */
    public void addContentView(int layoutRes, ViewGroup.LayoutParams params) {
        View v = LayoutInflater.from(mContext).inflate(layoutRes, content, false);
        content.addView(v, params);
    }

    private CharSequence title;
    private android.widget.TextView titleView;

    public void setTitleText(String text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setPositiveBtn(View.OnClickListener l) {
        positiveListener = l;
    }

    public void setNegativeBtn(View.OnClickListener l) {
        negativeListener = l;
    }

    public void setPositiveButtonEnable(boolean enabled) {
        positiveEnabled = enabled;
        if (positiveBtn != null) {
            positiveBtn.setEnabled(enabled);
        }
    }

    public void showCloseBtn(boolean show) {
        closeShown = show;
        if (closeBtn != null) {
            closeBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public Button getPositiveButton() {
        return positiveBtn;
    }
}
