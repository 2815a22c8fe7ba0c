/*
 * Caps the height the scroll view measures to by rewriting the height spec before ScrollView
 * measures.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 最大高度受限的 ScrollView: 内容超出最大高度时在其中滚动.
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = -1;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 最大高度(px), 小于 0 时不限制 */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Below 0 (the default is -1) the parent's spec passes through unchanged.
        if (maxHeight >= 0) {
            // Example: maxHeight 300 with a parent spec of EXACTLY 500 or UNSPECIFIED gives
            // AT_MOST 300, and with AT_MOST 200 it gives AT_MOST 200. Turning EXACTLY into AT_MOST
            // lets short content measure smaller than the parent asked.
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
