/*
 * Centers a TextView's text together with its compound drawables by recomputing its own padding on
 * every layout pass. Content width is the text measured as one run, plus each left or right
 * drawable's width and one drawable padding per drawable; half the leftover width becomes the left
 * and right padding. Content height is line height times line count, plus top and bottom drawables
 * in the same way. For example, a 200 px wide view with 80 px of text, a 24 px left icon and 8 px
 * drawable padding leaves 88 px, giving 44 px on each side.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 拥有Drawable的居中TextView
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Padding is set after super.onLayout, so every pass recomputes it from the current width and
     * height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getCompoundDrawables returns the drawables in the order left, top, right, bottom, and a
        // missing side is null.
        Drawable[] drawables = this.getCompoundDrawables();
        // 左侧图标
        Drawable leftDrawable = drawables[0];
        // 顶部图标
        Drawable topDrawable = drawables[1];
        // 右侧图标
        Drawable rightDrawable = drawables[2];
        // 底部图标
        Drawable bottomDrawable = drawables[3];
        // The whole text is measured as a single unbroken run, so its width ignores any line
        // wrapping.
        String text = this.getText().toString();

        // 计算当前整个内容宽
        float contentWidth = 0;

        // 内容高
        double contentHeight = 0;

        // 水平方向总边距
        int horizontalPadding = 0;

        // 垂直方向总边距
        int verticalPadding = 0;

        // 内容宽度
        contentWidth += this.getPaint().measureText(text, 0, text.length());

        // 内容高度
        contentHeight += (this.getLineHeight() * this.getLineCount());

        // 宽度
        if (leftDrawable != null) {
            // 计算整个控件内容宽
            contentWidth += leftDrawable.getIntrinsicWidth();
            // 计算水平边距
            horizontalPadding += this.getCompoundDrawablePadding();
        }

        // Each side drawable that is present adds its intrinsic width plus one compound drawable
        // padding; with both sides present, the padding counts twice.
        if (rightDrawable != null) {
            // 计算整个控件内容宽
            contentWidth += rightDrawable.getIntrinsicWidth();
            // 计算水平边距
            horizontalPadding += this.getCompoundDrawablePadding();
        }

        // 计算左右边距
        int horizontalMargin = (int) (getWidth() - (contentWidth + horizontalPadding));
        // If the content is wider than the view, no horizontal padding is applied.
        horizontalMargin = Math.max(0, horizontalMargin / 2);

        // 高度
        if (topDrawable != null) {
            // 计算整个控件内容高
            contentHeight += topDrawable.getIntrinsicHeight();
            // 计算垂直边距
            verticalPadding += this.getCompoundDrawablePadding();
        }

        // Top and bottom drawables add their intrinsic heights and one padding each, mirroring the
        // horizontal case.
        if (bottomDrawable != null) {
            // 计算整个控件内容高
            contentHeight += bottomDrawable.getIntrinsicHeight();
            // 计算垂直边距
            verticalPadding += this.getCompoundDrawablePadding();
        }

        // 计算上下边距
        int verticalMargin = (int) (getHeight() - (float) (contentHeight + verticalPadding));
        // Integer division truncates, for example a 48 px view with one 20 px line leaves 28 px
        // and gives 14 px above and below.
        verticalMargin /= 2;

        // Equal padding on opposite sides centers the content block; the text is not re-measured
        // after this padding changes.
        this.setPadding(horizontalMargin, verticalMargin, horizontalMargin,
                verticalMargin);
    }

}
