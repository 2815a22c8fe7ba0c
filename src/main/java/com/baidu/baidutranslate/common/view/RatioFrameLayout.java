/*
 * A FrameLayout sized the same way as the ratio card view. Height equals the padded-in content
 * width times frameLayoutRatio, plus the vertical padding. This is used only when the ratio is
 * positive and the width spec is EXACTLY. A positive viewWidth set by code overrides the spec
 * width.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.common.R;

public class RatioFrameLayout extends FrameLayout {
    /**
     * Zero, the attribute default, means ratio sizing is off.
     */
    private float ratio; // 长宽比例, 大于0有效
    /**
     * Read only during onMeasure; changing it does not call requestLayout.
     */
    private int viewWidth;
    
    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = a.getFloat(R.styleable.RatioFrameLayout_frameLayoutRatio, 0);
        a.recycle();
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public int getViewWidth() {
        return viewWidth;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any non-EXACTLY width mode, or a ratio of zero or less, defers entirely to FrameLayout.
        if (ratio <= 0 || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // 没有设置宽高比，走默认流程
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 以根据宽度计算的高为准
        int width = viewWidth > 0 ? viewWidth : MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // Padding wider than the width clamps the content width to 0, so the height becomes just
        // the vertical padding; width 300, no padding, ratio 1.5 gives 450.
        int height = (int) (contentWidth * ratio);
        int measuredHeight = height + getPaddingBottom() + getPaddingTop();
        // Children get exact parent specs, and measureChildren takes this layout's padding out of
        // them.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        // The ratio applies to the content area inside the padding; the measured width stays the
        // spec width and the vertical padding is added to the computed height.
        setMeasuredDimension(width, measuredHeight);
    }
    
    public void setHeightRatio(float ratio) {
        // An unchanged ratio skips requestLayout.
        if (ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return ratio;
    }
}
