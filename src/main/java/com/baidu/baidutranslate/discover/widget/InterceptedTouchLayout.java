/*
 * Forwards vertical drags on a constraint layout to a nested-scrolling parent and consumes every
 * touch event that reaches its own handler. Pressing starts a vertical nested scroll, each move
 * reports the finger's raw-Y change as a pre-scroll, and lifting stops it. The
 * NestedScrollingChild2 methods all delegate to one helper that is built when first needed.
 */
package com.baidu.baidutranslate.discover.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * 拦截所有未消耗的touch事件
 *
 */
public class InterceptedTouchLayout extends ConstraintLayout implements androidx.core.view.NestedScrollingChild2 {

    /**
     * Made on demand by getScrollingChildHelper; all nested-scrolling calls are routed through
     * this one instance.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * This array and the next are reused as output arrays for dispatchNestedPreScroll on each
     * move; index 1 is the vertical component.
     */
    private int[] scrollConsumed = new int[2];
    private int[] scrollOffset = new int[2];

    /**
     * Rounded raw Y of the preceding event, used to compute the next move's delta.
     */
    private int lastTouchY;

    public InterceptedTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptedTouchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true for every action keeps the rest of the gesture coming to this layout after
     * ACTION_DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                getScrollingChildHelper().startNestedScroll(SCROLL_AXIS_VERTICAL, 0);
                // Rounds the raw coordinate to the nearest pixel by adding 0.5 before the int
                // cast, so 99.5 becomes 100.
                lastTouchY = (int) (event.getRawY() + 0.5f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int y = (int) (event.getRawY() + 0.5f);
                // Positive when the finger moves up; going from 400 to 370 gives dy = 30.
                int dy = lastTouchY - y;
                getScrollingChildHelper().dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset, 0);
                // The raw reference needs no offset for the parent's scroll, so the next dy stays
                // relative to the finger only; the event is offset for local coordinates.
                lastTouchY = y;
                event.offsetLocation(0, scrollOffset[1]);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only ACTION_UP ends the nested scroll here; any other action beyond down and
                // move is consumed without further handling.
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
     * Lazily creates the helper and enables nested scrolling on it, so the overrides work without
     * a separate setup step.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (childHelper == null) {
            childHelper = new NestedScrollingChildHelper(this);
            childHelper.setNestedScrollingEnabled(true);
        }
        return childHelper;
    }

}
