/*
 * Makes a card hand vertical finger drags to a nested-scrolling parent. On ACTION_DOWN it starts a
 * vertical nested scroll, on each ACTION_MOVE it sends the change in raw Y as a pre-scroll, and on
 * ACTION_UP it stops the scroll. The NestedScrollingChild2 methods all delegate to one lazily
 * created helper.
 */
package com.baidu.baidutranslate.discover.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * 为CardView添加了嵌套滑动的事件分发
 *
 */
public class InterceptedCardView extends CardView implements androidx.core.view.NestedScrollingChild2 {

    /**
     * Created on first use by getScrollingChildHelper; every nested-scrolling call goes through
     * it.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * This array and the next are reused on every move as the out-arrays of
     * dispatchNestedPreScroll; index 1 holds the vertical value.
     */
    private int[] scrollConsumed = new int[2];
    private int[] scrollOffset = new int[2];

    /**
     * Raw screen Y of the previous touch event, rounded to whole pixels.
     */
    private int lastTouchY;

    public InterceptedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true for every action, so after ACTION_DOWN this view receives the rest of the
     * gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                getScrollingChildHelper().startNestedScroll(SCROLL_AXIS_VERTICAL, 0);
                // Adding 0.5 before the int cast rounds to the nearest pixel, so 100.6 becomes
                // 101.
                lastTouchY = (int) (event.getRawY() + 0.5f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int y = (int) (event.getRawY() + 0.5f);
                // Positive when the finger moves up: moving from 500 to 480 gives dy = 20.
                int dy = lastTouchY - y;
                getScrollingChildHelper().dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset, 0);
                // Raw Y does not move with this view, so the next dy measures only finger
                // movement.
                lastTouchY = y;
                // Shifts the event by how far this view moved in the window during the parent's
                // pre-scroll.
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
     * Creates the helper once and enables nested scrolling on it, so the delegating methods need
     * no separate setup call.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (childHelper == null) {
            childHelper = new NestedScrollingChildHelper(this);
            childHelper.setNestedScrollingEnabled(true);
        }
        return childHelper;
    }

}
