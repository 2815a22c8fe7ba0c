/*
 * Lets a tab strip pass vertical drags to a nested-scrolling parent. A touch down opens a vertical
 * nested scroll of touch type, each move dispatches the raw-Y delta as a pre-scroll, and lifting
 * the finger closes it. All NestedScrollingChild2 calls go through a single helper built on first
 * use.
 */
package com.baidu.baidutranslate.discover.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChildHelper;

import com.google.android.material.tabs.TabLayout;

/**
 * 为TabLayout添加了嵌套滑动的事件分发
 *
 */
public class InterceptedTabLayout extends TabLayout implements androidx.core.view.NestedScrollingChild2 {

    /**
     * Built lazily by getScrollingChildHelper and shared by all the nested-scrolling methods
     * below.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * This array and the next are out-arrays that dispatchNestedPreScroll fills on every move;
     * only index 1 is read.
     */
    private int[] scrollConsumed = new int[2];
    private int[] scrollOffset = new int[2];

    /**
     * Raw Y of the last handled event, in whole pixels.
     */
    private int lastTouchY;

    public InterceptedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Consumes every event it sees, so the strip keeps getting move and up events once a gesture
     * starts here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                getScrollingChildHelper().startNestedScroll(SCROLL_AXIS_VERTICAL, 0);
                // The + 0.5f before truncation rounds to the nearest pixel; 200.4 becomes 200.
                lastTouchY = (int) (event.getRawY() + 0.5f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int y = (int) (event.getRawY() + 0.5f);
                // Finger travel since the last event, positive upward: 300 to 310 gives dy = −10.
                int dy = lastTouchY - y;
                getScrollingChildHelper().dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset, 0);
                // Raw Y does not move with this view, so the next dy reflects only finger
                // movement.
                lastTouchY = y;
                // Moves the event by the view's own displacement from the parent's pre-scroll.
                event.offsetLocation(0, scrollOffset[1]);
                break;
            }
            case MotionEvent.ACTION_UP: {
                stopNestedScroll(0);
                break;
            }
        }
        return true;
    }

    @Override
    public final void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll(type);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getScrollingChildHelper().hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * Builds the helper on first call and switches nested scrolling on, so no caller has to enable
     * it.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (childHelper == null) {
            childHelper = new NestedScrollingChildHelper(this);
            childHelper.setNestedScrollingEnabled(true);
        }
        return childHelper;
    }

}
