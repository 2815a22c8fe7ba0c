/*
 * Inflates a loading layout that holds an animated image and a hint label, sets the loading
 * drawable on the image and hands the root back through getView().
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;

/**
 * 加载中视图，显示加载动图和可选的提示文字
 */
public final class LoadingView2 {
    private Context context;
    private int hintRes;
    private View rootView;
    private GifImageView gifView;

    public LoadingView2(Context context) {
        this.context = context;
        hintRes = 0;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.widget_loading_gifview, null);
        gifView = rootView.findViewById(R.id.gif_loading);
        TextView hintText = rootView.findViewById(R.id.hint_text);
        // The hint label is shown only for a nonzero resource id; at zero it is GONE, so it takes
        // no space.
        if (hintRes != 0) {
            hintText.setText(hintRes);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
        // 加载动图
        gifView.setImageResource(R.drawable.loading);
    }

    public View getView() {
        return rootView;
    }
}
