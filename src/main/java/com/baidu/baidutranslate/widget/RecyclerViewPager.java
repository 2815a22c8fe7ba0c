/*
 * A RecyclerView that acts as a pager through a ViewPagerLayoutManager it creates and installs
 * itself. The layout manager reports page changes and page attachments back to this view, which
 * passes them on to a single OnPageChangeListener. Page 0 is reported once when first attached,
 * because no change event announces the initial page.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.funnyvideo.widget.ViewPagerLayoutManager;

public class RecyclerViewPager extends RecyclerView implements ViewPagerLayoutManager.PageChangeListener {
    private ViewPagerLayoutManager layoutManager;

    /**
     * Ensures page 0 is announced only on its first attach, not each time it is re-attached.
     */
    private boolean hasDispatchedFirstPage = false;
    private boolean canScroll = true;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getContext();
        // The pager registers itself as the layout manager's page listener, and the scroll flag is
        // applied before the manager is installed.
        layoutManager = new ViewPagerLayoutManager();
        layoutManager.setPageListener(this);
        layoutManager.setScrollEnabled(canScroll);
        setLayoutManager(layoutManager);
    }

    /**
     * Stores the flag and passes it on, so the current manager sees the change immediately.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        if (layoutManager != null) {
            layoutManager.setScrollEnabled(canScroll);
        }
    }

    private OnPageChangeListener pageChangeListener;

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public final void onPageChanged(int newPage) {
        dispatchPageChanged(newPage);
    }

    @Override
    public void onPageAttached(int index, View view) {
        // Only the first attach of index 0 is reported. Later pages are announced through
        // onPageChanged.
        if (index == 0 && !hasDispatchedFirstPage) {
            hasDispatchedFirstPage = true;
            dispatchPageChanged(0);
        }
    }

    /**
     * With no listener set, page events are dropped, and they are not replayed when one is set
     * later.
     */
    private void dispatchPageChanged(int newPage) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(newPage);
        }
    }

    public interface OnPageChangeListener {

        void onPageChanged(int newPage);
    }
}
