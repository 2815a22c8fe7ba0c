// Stand-in for the wallet SDK's grid of equal cells (FlowLayout): children are laid out n to a row.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    private int perRow = 3;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int childHeight;
    private int hSpacing;
    private int vSpacing;

    public void setChildViewHeight(int px) {
        childHeight = px;
        requestLayout();
    }

    public void setHorizontalSpacing(int px) {
        hSpacing = px;
        requestLayout();
    }

    public void setVerticalSpacing(int px) {
        vSpacing = px;
        requestLayout();
    }

    public void setHorizontalChildNum(int n) {
        perRow = Math.max(1, n);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - hSpacing * (perRow - 1)) / perRow;
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), childHeight > 0
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % perRow == perRow - 1 || i == getChildCount() - 1) {
                height += rowHeight + (height > 0 ? vSpacing : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l - hSpacing * (perRow - 1)) / perRow;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = (i % perRow) * (cell + hSpacing);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % perRow == perRow - 1) {
                y += rowHeight + vSpacing;
                rowHeight = 0;
            }
        }
    }
}
