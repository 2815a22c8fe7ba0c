/*
 * Caps its measured height either at a fixed pixel limit or at the height of a given number of
 * rows. onMeasure first lets ListView measure as usual and then shrinks the result. The row-based
 * limit measures the first adapter view to get a row height. getContentHeight separately measures
 * every row to report how tall the full content would be.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.rp.lib.util.Logger;

public class MaxHeightListView extends ListView {

    /**
     * Pixel cap. When above 0 it takes precedence over maxItems.
     */
    private int maxHeight;
    /**
     * Row cap. It applies only when maxHeight is 0 or less and the adapter has more rows than
     * this.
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

        // super.onMeasure runs first, so getMeasuredWidth and getMeasuredHeight hold ListView's
        // own result before it is clamped.
        if (maxHeight > 0) {
            // resolveHeight takes the exact spec size, or the measured height capped by an AT_MOST
            // limit. Only a value larger than the cap is replaced.
            int height = resolveHeight(heightMeasureSpec, this);
            if (height > maxHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            }
        } else if (maxItems > 0 && maxItems < getItemCount()) {
            int itemHeight = getItemHeight();
            // A first row measuring 0 leaves ListView's result unchanged.
            if (itemHeight > 0) {
                // E.g. rows of 48 px, 1 px dividers and maxItems 3 give 48 * 3 + 1 * 2 = 146.
                // Vertical padding is not added.
                int maxHeight = itemHeight * maxItems + getDividerHeight() * (maxItems - 1);
                int height = resolveHeight(heightMeasureSpec, this);
                if (height > maxHeight) {
                    setMeasuredDimension(getMeasuredWidth(), maxHeight);
                }
            }
        }
    }

    /**
     * Treats every row as being as tall as row 0. Row 0 is built fresh through getView without a
     * convert view and measured at the content width with unbounded height.
     */
    private int getItemHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 0) {
            return 0;
        }

        View view = adapter.getView(0, null, this);
        view.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Requests a new measure so the cap takes effect right away.
        requestLayout();
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        requestLayout();
    }

    /**
     * 获取 {@link ListView} 内容实际占用高度
     * @return 高度
     */
    public int getContentHeight() {
        // Creates a new view for every adapter position on each call, so the cost grows with the
        // item count.
        ListAdapter adapter = getAdapter();
        int adapterCount = adapter == null ? 0 : adapter.getCount();

        int listHeight = 0;
        for (int i = 0; i < adapterCount; i++) {
            View view = adapter.getView(i, null, this);
            view.measure(
                    MeasureSpec.makeMeasureSpec(resolveWidth(getWidth(), this), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            listHeight += view.getMeasuredHeight();
            Logger.logInfo("item height = " + view.getMeasuredHeight());
        }

        int dividerHeight = getDividerHeight();
        // E.g. 3 rows of 40 px with 2 px dividers and 8 px of total vertical padding give 120 + 4
        // + 8 = 132. An empty adapter gives only the padding.
        int dividerCount = adapterCount > 0 ? adapterCount - 1 : 0;
        listHeight += (dividerCount * dividerHeight);
        listHeight += getPaddingTop() + getPaddingBottom();
        return listHeight;
    }

    /**
     * Returning 0 when there is no adapter keeps the maxItems branch in onMeasure from running.
     */
    private int getItemCount() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    /**
     * Applies the same rules as resolveHeight to a width.
     */
    private static int resolveWidth(int measureSpec, View view) {
        int width;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else {
            width = view.getMeasuredWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, specSize);
            }
        }
        return width;
    }

    private static int resolveHeight(int measureSpec, View view) {
        int height;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            height = view.getMeasuredHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        return height;
    }
}
