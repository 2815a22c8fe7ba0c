/*
 * A CardView whose height is computed from its width times a height/width ratio. The ratio comes
 * from the cardViewRatio attribute or from setHeightRatio. The ratio applies only when it is
 * positive and the width spec is EXACTLY; otherwise measuring falls back to the normal CardView
 * path. A positive viewWidth replaces the width given by the spec.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.baidu.baidutranslate.common.R;

/**
 * 宽高比固定的CardView
 */
public class RatioCardView extends CardView {

    /**
     * Defaults to 0 when the attribute is absent, which turns the ratio sizing off.
     */
    private float ratio;//高宽比例，大于0有效
    /**
     * Setting this does not request a new layout, so it takes effect on the next measure pass.
     */
    private int viewWidth;

    public RatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
        ratio = a.getFloat(R.styleable.RatioCardView_cardViewRatio, 0);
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
        // With AT_MOST or UNSPECIFIED width there is no fixed width to scale from, so the default
        // measurement is used.
        if (ratio <= 0 || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // 没有设置宽高比，走默认流程
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 以根据宽度计算的高为准
        int width = viewWidth > 0 ? viewWidth : MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // For example, width 400, left/right padding 20 each and ratio 0.5 give content width 360
        // and height 180; with top/bottom padding 10 each the measured height is 200.
        int height = (int) (contentWidth * ratio);
        int measuredHeight = height + getPaddingBottom() + getPaddingTop();
        // Children are measured against this exact size; measureChildren subtracts the padding
        // when it builds each child's spec.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        // The ratio applies to the content area inside the padding; the measured width stays the
        // spec width and the vertical padding is added to the computed height.
        setMeasuredDimension(width, measuredHeight);
    }

    public void setHeightRatio(float ratio) {
        // Re-layout happens only when the value actually changes.
        if (ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return ratio;
    }
}
