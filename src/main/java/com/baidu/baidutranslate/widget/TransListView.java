/*
 * Works as a ListView that remembers the vertical scroll offset from its most recent
 * computeVerticalScrollOffset call. Callers can read it later through getScrollOffset without
 * recomputing.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 记录滚动偏移量的ListView.
 *
 */
public class TransListView extends ListView {

    private OnScrollOffsetChangeListener scrollListener;
    /**
     * Stays 0 until computeVerticalScrollOffset is first called, and is only refreshed by those
     * calls.
     */
    private int scrollOffset;

    public TransListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TransListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // 记录当前的滚动偏移量
        scrollOffset = super.computeVerticalScrollOffset();

        return scrollOffset;
    }

    /**
     * Returns the cached value, which may be stale if the list scrolled since the last
     * computation.
     */
    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setOnScrollOffsetChangeListener(OnScrollOffsetChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollOffsetChangeListener {
    }
}
