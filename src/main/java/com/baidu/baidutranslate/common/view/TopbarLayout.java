/*
 * A vertical LinearLayout that inflates the shared topbar layout into itself when constructed,
 * without reading any attributes.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.baidutranslate.common.R;

/**
 * Topbar容器
 */
public class TopbarLayout extends LinearLayout {

    public TopbarLayout(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so both constructors set the orientation and inflate.
        this(context, attrs, 0);
    }

    public TopbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        //模版
        inflate(context, R.layout.layout_topbar, this);

    }

}
