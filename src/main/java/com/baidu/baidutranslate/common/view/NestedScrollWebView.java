/*
 * Lets a WebView take part in AndroidX nested scrolling as a child, so an enclosing scrolling
 * parent can move along with the page. onTouchEvent reports each drag to the parent, splitting the
 * distance into what the page absorbs and what would carry it past its top. On release, a fast
 * enough velocity starts an OverScroller fling, and computeScroll reports its steps to the parent
 * as non-touch scrolling. The NestedScrollingChild methods all pass through to one
 * NestedScrollingChildHelper.
 */
package com.baidu.baidutranslate.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import androidx.core.view.NestedScrollingChildHelper;

import com.baidu.rp.lib.util.Logger;

/**
 * Nested Scrolling的webview类
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    private int lastTouchY;
    private int lastFlingY;
    /**
     * scrollOffset is passed in the consumed slot of dispatchNestedPreScroll, so it receives the y
     * the parent consumed. scrollConsumed is passed where the window-offset array goes.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Holds the nested scrolling state, with separate touch and non-touch sessions.
     */
    private final NestedScrollingChildHelper childHelper;

    private VelocityTracker velocityTracker;
    /**
     * Only computes fling positions. Its values are reported to the parent and never applied to
     * the WebView's own scroll.
     */
    private OverScroller scroller;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        childHelper = new NestedScrollingChildHelper(this);
        // 设置默认支持内部滚动
        this.setNestedScrollingEnabled(true);
        scroller = new OverScroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // On each animation frame, the distance moved since the previous frame is sent to the
        // parent, until the fling finishes.
        if (scroller.computeScrollOffset()) {

            int y = scroller.getCurrY();
            int dY = y - lastFlingY;
            if (dY != 0) {
                int newScrollY = getScrollY();
                // At the page top nothing is consumed, so the whole step goes to the parent as
                // unconsumed. E.g. a step of -15 is reported as dyUnconsumed -15.
                if (newScrollY == 0) {
                    // 类型 1 为非触摸（惯性）滚动
                    if (!childHelper.dispatchNestedScroll(0, 0, 0, dY, null, 1)) {
                        Logger.logInfo("dispatchNestedScroll");
                    }
                } else {
                    newScrollY += dY;
                    int dyConsumed = dY;
                    int dyUnconsumed = 0;
                    // Only the part that would go past the top is unconsumed. E.g. scrollY 10 and
                    // a step of -30 give newScrollY -20, so -20 is unconsumed and -10 consumed.
                    if (newScrollY < 0) {
                        dyUnconsumed = newScrollY;
                        dyConsumed += -dyUnconsumed;
                    }
                    if (!childHelper.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, null, 1)) {
                        Logger.logInfo("dispatchNestedScroll");
                    }
                }
            }

            // Remembering the current position makes the next frame send only the new distance.
            // postInvalidateOnAnimation schedules the next computeScroll.
            lastFlingY = y;
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Once the fling ends, the non-touch nested scroll (type 1) is stopped through stopNestedScroll(1) and
            // the fling origin is reset.
            if (childHelper.hasNestedScrollingParent(1)) {
                this.stopNestedScroll(1);
            }
            lastFlingY = 0;
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        // The handlers shift and record a copy, so the caller's event is not altered; the copy is
        // recycled on every return path.
        MotionEvent eventCopy = MotionEvent.obtain(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen Y is used so that the deltas are not thrown off when the view itself
                // moves as the parent scrolls.
                int currentY = (int) event.getRawY();
                lastTouchY = currentY;

                this.startNestedScroll(SCROLL_AXIS_VERTICAL);
                // 开始速度计算
                velocityTracker.addMovement(eventCopy);
                // Touching down stops any fling in progress, so its remaining steps are no longer
                // sent to the parent.
                scroller.computeScrollOffset();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int currentY = (int) event.getRawY();
                // Positive when the finger moves up.
                int dY = lastTouchY - currentY;

                if (this.dispatchNestedPreScroll(0, dY, scrollOffset, scrollConsumed)) {
                    // The copy is shifted by the amount the parent consumed before the page sees
                    // it.
                    eventCopy.offsetLocation(0, scrollOffset[1]);
                }

                lastTouchY = currentY;

                int newScrollY = getScrollY();
                int dyConsumed = dY;
                int dyUnconsumed = 0;
                // Same split as in computeScroll: at the top the whole delta is unconsumed, and
                // past the top only the overshoot is. The copy is then shifted back by the
                // overshoot.
                if (newScrollY == 0) {
                    dyConsumed = 0;
                    dyUnconsumed = dY;
                } else {
                    newScrollY += dY;
                    if (newScrollY < 0) {
                        dyUnconsumed = newScrollY;
                        dyConsumed += -dyUnconsumed;
                        eventCopy.offsetLocation(0, -dyUnconsumed);
                    }
                }

                velocityTracker.addMovement(eventCopy);
                // MOVE returns here with the WebView's own result, so the shared super call at the
                // end runs only for the other actions.
                boolean ret = super.onTouchEvent(eventCopy);
                if (this.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollConsumed)) {
                    Logger.logInfo("dispatchNestedScroll");
                }

                eventCopy.recycle();
                return ret;
            }
            case MotionEvent.ACTION_CANCEL: {
                // CANCEL drops the velocity tracker, and a new one is obtained at the next event.
                this.stopNestedScroll();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                VelocityTracker vt = velocityTracker;
                // 计算当前速度
                final int maxVelocity = maxFlingVelocity;
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                vt.computeCurrentVelocity(1000, maxVelocity);
                final int initialVelocity = (int) vt.getYVelocity();
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    // fling，类型 1 为非触摸（惯性）滚动
                    childHelper.startNestedScroll(SCROLL_AXIS_VERTICAL, 1);

                    // The fling starts at the current scroll position. The velocity is negated to
                    // match the sign of dY, and the y limits are unbounded so no bound ends the
                    // fling early.
                    scroller.fling(getScrollX(), getScrollY(), 0, -initialVelocity, 0, 0, Integer
                            .MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    // Starting lastFlingY at scrollY makes the first frame's step relative to
                    // where the fling began.
                    lastFlingY = getScrollY();
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                // Only the touch-type nested scroll ends here. The non-touch one started for the
                // fling stays open until computeScroll sees the scroller finish.
                this.stopNestedScroll();
            }
            break;
        }

        boolean result = super.onTouchEvent(eventCopy);
        eventCopy.recycle();
        return result;
    }

    /**
     * Each NestedScrollingChild method below passes straight through to childHelper, which keeps
     * the enabled flag and the current parent.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    /**
     * Ends the nested scroll of the given type; the non-touch session is ended this way after a
     * fling.
     */
    public final void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int
            dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
