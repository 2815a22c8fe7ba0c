/*
 * Builds a network-error panel whose whole area acts as a retry button. show() inflates a fresh
 * layout each time and fills two labels, hiding either one when its text is empty. getView()
 * returns null until show() has run. Taps go to the current RetryListener, which can be set in the
 * constructor or later.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;

/**
 * 网络错误提示
 */
public final class NetFailedView implements View.OnClickListener {

    private View rootView;
    private Context context;
    private String title;
    private String subtitle;
    private RetryListener retryListener;

    public NetFailedView(Context context) {
        this.context = context;
    }

    public NetFailedView(Context context, RetryListener listener) {
        this.context = context;
        this.retryListener = listener;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void show(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // The new root replaces any earlier one, so a view fetched by getView() before this call
        // is no longer the one being updated.
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_net_failed, null);
        TextView subDescText = rootView.findViewById(R.id.sub_desc_text);
        TextView descText = rootView.findViewById(R.id.desc_text);
        // title goes into sub_desc_text and subtitle into desc_text.
        if (!TextUtils.isEmpty(this.title)) {
            subDescText.setText(this.title);
            subDescText.setVisibility(View.VISIBLE);
        } else {
            subDescText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.subtitle)) {
            descText.setText(this.subtitle);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }
        rootView.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (retryListener != null) {
            retryListener.onClick();
        }
    }

    public interface RetryListener {
        void onClick();
    }
}
