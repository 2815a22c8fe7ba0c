/*
 * Lets the pager size itself to its tallest page when its height is not fixed. Each page is
 * measured with no height limit, and the largest measured height becomes an exact height for
 * ViewPager's own measuring.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 识物结果的翻页视图: 高度为 wrap_content 时取各页中最高的一页
 */
public class ObjectResultViewPager extends ViewPager {

    public ObjectResultViewPager(Context context) {
        super(context);
    }

    public ObjectResultViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height is kept as given.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Pages are measured with the pager's own width spec. With no pages the height
                // becomes 0.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
