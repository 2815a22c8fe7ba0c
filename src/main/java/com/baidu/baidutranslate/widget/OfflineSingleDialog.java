/*
 * Shows a one-button dialog whose optional title and subtitle come from string resource ids; the
 * button text is always offline_cancel. Tapping the button runs the optional CancelListener and
 * then dismisses.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

/**
 * 离线包单按钮弹框
 */
public final class OfflineSingleDialog extends FullWidthDialog2 implements View.OnClickListener {
    private Context mContext;

    private CancelListener listener;

    /**
     * 创建弹框
     *
     * @param context  上下文
     * @param title    标题资源ID，为0时不设置
     * @param subTitle 子标题资源ID，为0时不设置
     */
    public OfflineSingleDialog(Context context, int title, int subTitle) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_offline_single_dialog, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
        TextView subtitleTextView = (TextView) view.findViewById(R.id.content_text);
        TextView button = (TextView) view.findViewById(R.id.cancel_btn);
        // 标题
        if (title != 0) {
            titleTextView.setText(title);
        }
        // 子标题
        if (subTitle != 0) {
            subtitleTextView.setText(subTitle);
        }
        // 按钮文字
        button.setText(R.string.offline_cancel);
        button.setOnClickListener(this);

        setContentView(view);
    }

    /**
     * 设置点击监听
     *
     * @param listener 取消按钮点击监听
     */
    public void setCancelListener(CancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The listener is optional and runs before the dialog is dismissed.
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
                break;
        }
    }

    /**
     * 点击监听
     */
    public interface CancelListener {
        /**
         * 点击回调
         */
        void onClick();
    }
}
