/*
 * Shrinks the first ellipsizing TextView in a horizontal row so the visible children fit an exact
 * width, letting that view end in an ellipsis instead of pushing its siblings out. onMeasure
 * pre-measures every visible child and sums their widths and margins. It then lowers the chosen
 * TextView's max width by the overflow and runs the normal LinearLayout measure with that limit.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 根据限制的对齐方式重新设置了TextView的MaxWidth尺寸
 * 更新了不正确的ellipsized状态
 */
public class EllipsizeLayout extends LinearLayout {

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adjustment applies only when the row is horizontal and the parent fixes the width;
        // otherwise the row is measured as usual.
        if (getOrientation() == LinearLayout.HORIZONTAL
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            int childMeasuredLength = 0;
            TextView ellipsizeView = null;
            boolean needUpdateWidth = false;
            // 一旦确定不需要调整宽度就停止遍历
            for (int i = 0; i < childCount && !needUpdateWidth; i ++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                if (child instanceof TextView && ((TextView) child).getEllipsize() != null) { // filter exigent textview(the first textview be found)
                    if (ellipsizeView == null) {
                        ((TextView) child).setMaxWidth(Integer.MAX_VALUE); // avoid ellipsize exists
                        ellipsizeView = (TextView) child;
                    } else {
                        // A second ellipsizing TextView, or any weighted child, cancels the
                        // adjustment, since the overflow then can't be charged to one view. The
                        // loop checks the flag only before the next child, so the current child is
                        // still measured.
                        needUpdateWidth = true;
                    }
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                needUpdateWidth = needUpdateWidth || lp.weight > 0;
                // Each child is measured against the full width with nothing counted as used, so
                // the sum shows how far the row would overflow.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                childMeasuredLength += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Having no ellipsizing view, or a zero total, also leaves the widths untouched.
            needUpdateWidth = needUpdateWidth || !(ellipsizeView != null && childMeasuredLength != 0);
            int serviceWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (!needUpdateWidth && childMeasuredLength > serviceWidth && ellipsizeView != null) {
                // Example: with width 300, children totalling 360 and an ellipsizing view 200
                // wide, the new max is 200 - 60 = 140; a negative result is clamped to 0.
                int newMaxWidth = ellipsizeView.getMeasuredWidth() - (childMeasuredLength - serviceWidth);
                newMaxWidth = newMaxWidth < 0 ? 0 : newMaxWidth;
                ellipsizeView.setMaxWidth(newMaxWidth);
            }
        }
        // Runs on every path, and measures with any max width set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
