/*
 * Applies a page transformer to each page while the pager scrolls, instead of leaving that to the
 * base ViewPager. Both setPageTransformer overloads hand the base class null and keep the
 * transformer here. onPageScrolled then runs it on every non-decor child, passing that child's
 * offset from the scroll position in client widths.
 */
package com.baidu.baidutranslate.wordbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WordbookViewPager extends ViewPager {
    private PageTransformer pageTransformer;

    public WordbookViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (pageTransformer != null) {
            int i;
            int childCount = getChildCount();
            int scrollX = getScrollX();
            for (i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Decor children are not pages, so they get no transform.
                if (!((LayoutParams) child.getLayoutParams()).isDecor) {
                    // Position is measured in page widths from the current scroll: left 1080,
                    // scrollX 540 and client width 1080 give 0.5.
                    pageTransformer.transformPage(child, ((float) (child.getLeft() - scrollX)) / ((float) getClientWidth()));
                }
            }
        }
    }

    private int getClientWidth() {
        return (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // Passing null stops the base class from also transforming pages, and the real transformer
        // is applied in onPageScrolled.
        super.setPageTransformer(reverseDrawingOrder, null);
        this.pageTransformer = transformer;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer, int pageLayerType) {
        super.setPageTransformer(reverseDrawingOrder, null, pageLayerType);
        this.pageTransformer = transformer;
    }
}
