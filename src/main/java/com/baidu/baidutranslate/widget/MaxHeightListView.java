/*
 * A ListView whose height can be capped, either at a pixel value or at the height of a number of
 * rows. onMeasure lets ListView measure first, then shrinks the height when the height resolved
 * from the spec exceeds the cap. maxHeight wins when both limits are set. Row heights come from
 * measuring freshly created adapter views, and the row cap assumes every row is as tall as the
 * first.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Listview控件，设置最大高度，或控制最多多少条
 */
public class MaxHeightListView extends ListView {
    
    /**
     * Pixel cap; zero or less turns it off.
     */
    private int maxHeight;
    /**
     * Used only when maxHeight is off and the adapter holds more rows than this.
     */
    private int maxItems;
    
    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }
    
    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (maxHeight > 0) {
            // Example: AT_MOST 800, measured 600, maxHeight 500 gives 600, which is over the cap,
            // so the height becomes 500.
            final int height = resolveHeight(heightMeasureSpec, this);
            if (height > maxHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            }
        } else if (maxItems > 0 && maxItems < getItemCount()) {
            // Zero when there is no adapter or no rows, and then no cap is applied.
            final int itemHeight = getItemHeight();
            if (itemHeight > 0) {
                // 按最多显示的条目数计算高度
                final int totalHeight = itemHeight * maxItems
                        + getDividerHeight() * (maxItems - 1);
                final int height = resolveHeight(heightMeasureSpec, this);
                if (height > totalHeight) {
                    setMeasuredDimension(getMeasuredWidth(), totalHeight);
                }
            }
        }
    }
    
    /** 设置最大显示高度 **/
    public void setMaxHeight(int max) {
        this.maxHeight = max;
        // The new cap takes effect on the next layout pass.
        requestLayout();
    }
    
    /** 设置最大显示条目数 **/
    public void setMaxItems(int max) {
        this.maxItems = max;
        requestLayout();
    }
    
    /** 获取内容高度**/
    public int getContentHeight() {
        final ListAdapter adapter = getAdapter();
        final int count = adapter == null ? 0 : adapter.getCount();
        int height = 0;

        for (int i = 0; i < count; i++) {
            // Passing null as convertView makes the adapter build a new view for each row, so this
            // costs as much as inflating every row.
            final View view = adapter.getView(i, null, this);
            view.measure(MeasureSpec.makeMeasureSpec(resolveWidth(getWidth(), this), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += view.getMeasuredHeight();
            // Logs each row's measured height.
            com.baidu.rp.lib.util.Logger.logInfo("item height = " + view.getMeasuredHeight());
        }

        final int dividerHeight = getDividerHeight();
        // n rows have n - 1 dividers between them; an empty list adds none.
        final int dividerTotal = dividerHeight * (count > 0 ? (count - 1) : 0);
        height = height + getPaddingTop() + getPaddingBottom() + dividerTotal;
        
        return height;
    }
    
    /** 获得第一个条目的高度**/
    private int getItemHeight() {
        final ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 0) {
            return 0;
        }
        
        final View view = adapter.getView(0, null, this);
        // Measured at the list's exact content width (padding removed) with an unbounded height,
        // which gives the row's natural height.
        view.measure(MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
    
    /** 获取条目总数**/
    private int getItemCount() {
        final ListAdapter adapter = getAdapter();
        return  adapter == null ? 0 : adapter.getCount();
    }
    
    /** 获取宽度**/
    private static int resolveWidth(int widthMeasureSpec, View view) {
        int result = 0;
        // EXACTLY returns the spec size, AT_MOST the measured width clamped to that size, and
        // anything else the measured width.
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specWidth;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(view.getMeasuredWidth(), specWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = view.getMeasuredWidth();
                break;
        }
        return result;
    }

    /** 获取高度**/
    private static int resolveHeight(int heightMeasureSpec, View view) {
        int result = 0;
        // Same rule as resolveWidth applied to height: exact spec size, measured height clamped to
        // the AT_MOST limit, or the measured height.
        final int specMode = MeasureSpec.getMode(heightMeasureSpec);
        final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specHeight;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(view.getMeasuredHeight(), specHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = view.getMeasuredHeight();
                break;
        }
        return result;
    }
}
