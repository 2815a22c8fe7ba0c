/*
 * A rounded image view whose height is its width times a ratio taken from the ratio attribute or
 * setHeightRatio. Unlike the card and frame variants, it applies the ratio under any width mode
 * and ignores padding. viewWidth, when positive, is used instead of the spec's size.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.baidu.baidutranslate.common.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 宽高比固定的RoundedImageView
 */
public class RatioImageView extends RoundedImageView {

    /**
     * Zero, the default, leaves measurement to the parent class.
     */
    private float ratio;//高宽比例，大于0有效
    private int viewWidth;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = a.getFloat(R.styleable.RatioImageView_ratio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a missing or non-positive ratio goes to the default path; there is no width-mode
        // check here.
        if (ratio <= 0) {
            // 没有设置宽高比，走默认流程
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 以根据宽度计算的高为准
        int width = viewWidth > 0 ? viewWidth : MeasureSpec.getSize(widthMeasureSpec);
        // Width 300 and ratio 0.75 give 225; the float product is truncated toward zero.
        int height = (int) (width * ratio);
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Equal values return early without a layout request.
     */
    public void setHeightRatio(float ratio) {
        if (ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return ratio;
    }
}
