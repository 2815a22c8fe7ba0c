/*
 * Builds the loading row in code, on first use: a 20 dp progress spinner followed by a text,
 * padded by 10 dp, laid out across or down depending on type. init builds it only once. getView
 * and startLoading both call init first, so either may be called first. stopLoading does nothing
 * until the view exists.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 加载中视图: 转圈进度与"加载中"文字, 用于列表底部加载更多和页面加载
 */
public final class FootRefreshView {
    private final Context context;
    /** 0: 进度与文字横排 */
    private final int type;
    private LinearLayout rootView;
    private ProgressBar progressBar;

    public FootRefreshView(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** 创建视图, getView 未创建时也会调用 */
    public void init() {
        if (rootView != null) {
            return;
        }
        rootView = new LinearLayout(context);
        // Any type other than 0 stacks the spinner above the text.
        rootView.setOrientation(type == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(10);
        rootView.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        int size = DensityUtil.dpToPx(20);
        rootView.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(R.string.pull_to_refresh_footer_refreshing_label);
        // Only left padding is set, which spaces the text away from the spinner in the horizontal
        // layout.
        text.setPadding(padding, 0, 0, 0);
        rootView.addView(text);
    }

    public View getView() {
        init();
        return rootView;
    }

    public void startLoading() {
        init();
        // Visibility is restored here because stopLoading hides the spinner with GONE.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    public void stopLoading() {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }
}
