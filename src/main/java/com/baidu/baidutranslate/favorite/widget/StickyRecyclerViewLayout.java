/*
 * A horizontal LinearLayout that adds a blank spacer before its RecyclerView child and an
 * AnimatorView after it, each hintWidth (120dp) wide. It scrolls itself to hintWidth so only the
 * list shows at rest. As a nested-scroll parent, it takes horizontal deltas the list cannot use at
 * either edge and moves itself by half of each within 0..2*hintWidth. At the list's end it also
 * passes those deltas to the AnimatorView. When the nested scroll stops, a 300ms animation returns
 * the scroll to hintWidth and blocks list touches meanwhile. The start listener fires if the
 * scroll had passed 1.5 × hintWidth.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.favorite.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 粘性布局的RecyclerView封装
 */
public class StickyRecyclerViewLayout extends LinearLayout implements NestedScrollingParent {
    private RecyclerView recyclerView;
    private AnimatorView animatorView;

    /**
     * This spacer fills scroll range 0..hintWidth and shows only when the list is pulled past its
     * start.
     */
    private View leftSpacer;

    private NestedScrollingParentHelper scrollingHelper;
    /**
     * True from the moment a ScrollBackAnimation is built until its final frame; while true, list
     * touches and new nested scrolls are refused.
     */
    private boolean animating;
    private int hintWidth;
    private boolean canLoadMore;

    private OnStartListener startListener;

    public void setOnStartActivity(OnStartListener startListener) {
        this.startListener = startListener;
    }

    public StickyRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        leftSpacer = new View(context);
        leftSpacer.setBackgroundColor(getResources().getColor(R.color.white));
        animatorView = new AnimatorView(context);
        animatorView.setBackgroundColor(getResources().getColor(R.color.white));
        animatorView.setVisibility(INVISIBLE);
        hintWidth = DensityUtil.dpToPx(context, 120);

        scrollingHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (getChildAt(0) instanceof RecyclerView) {
            recyclerView = (RecyclerView) getChildAt(0);

            // These views and the initial offset are added only when the first child is a
            // RecyclerView.
            LayoutParams leftParams = new LayoutParams(hintWidth, LayoutParams.MATCH_PARENT);
            addView(leftSpacer, 0, leftParams);

            LayoutParams rightParams = new LayoutParams(hintWidth, LayoutParams.MATCH_PARENT);
            // getChildCount() as the index appends the animator after the list.
            addView(animatorView, getChildCount(), rightParams);

            // Scrolling to hintWidth hides the spacer; this is the rest position that the
            // snap-back animation returns to.
            scrollBy(hintWidth, 0);

            // List touches are consumed while animating, so the list cannot scroll during the
            // snap-back.
            recyclerView.setOnTouchListener((v, event) -> {
                if (animating) {
                    return true;
                }
                return false;
            });
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Only the animator is hidden when loading more is off; the spacer stays.
        animatorView.setVisibility(canLoadMore ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (recyclerView != null) {
            // Forces the list to this layout's full measured width, so the two 120dp views sit
            // outside the visible area.
            recyclerView.getLayoutParams().width = getMeasuredWidth();
            recyclerView.requestLayout();
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollingHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts only RecyclerView targets, only when no animation is running, and only after
        // setCanLoadMore(true).
        boolean result = target instanceof RecyclerView && !animating && canLoadMore;
        return result;
    }

    @Override
    public void onStopNestedScroll(View child) {
        scrollingHelper.onStopNestedScroll(child);
        // Any position other than rest starts the snap-back.
        if (hintWidth != getScrollX()) {
            startAnimation(new ScrollBackAnimation());
        }

        // This check reads the scroll position before the animation's first frame moves it. With
        // hintWidth 360px, a scrollX above 540 fires onStart.
        if (getScrollX() > hintWidth + (hintWidth / 2)) {
            if (null != startListener) {
                startListener.onStart();
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Stops ancestors from intercepting the gesture while the nested scroll runs.
        getParent().requestDisallowInterceptTouchEvent(true);
        // 向右滑，且leftSpacer不可见，让整体右滑，并消耗整体滑动
        boolean left = dx > 0 && getScrollX() < hintWidth && !target.canScrollHorizontally(-1);
        boolean left1 = dx < 0 && !target.canScrollHorizontally(-1);

        // 向左滑，且可见animatorView，让整体左滑，并消耗整体滑动
        boolean right = dx < 0 && getScrollX() > hintWidth && !target.canScrollHorizontally(1);
        boolean right1 = dx > 0 && !target.canScrollHorizontally(1);

        // Only half of dx moves the layout, but all of dx is reported as consumed, so the list
        // itself does not scroll. Example: dx 40 scrolls the layout by 20, and dx 1 moves it by 0
        // because of integer division.
        if (left || left1 || right || right1) {
            scrollBy(dx / 2, 0);
            consumed[0] = dx;
        }

        if (right || right1) {
            // The animator receives the same half delta, so its panel width follows the overscroll
            // at the list's end, up to its own 120dp cap.
            animatorView.setRefresh(dx / 2);
        }

        //左滑滑动边界处理
        if (dx > 0 && getScrollX() > hintWidth && !target.canScrollHorizontally(-1)) {
            // At the list's start, a delta that carries the layout past rest snaps it back to
            // hintWidth, so the animator side cannot be reached from that edge.
            scrollTo(hintWidth, 0);
        }

        //右滑滑动边界处理
        if (dx < 0 && getScrollX() < hintWidth && !target.canScrollHorizontally(1)) {
            // This is the mirror case: at the list's end, a delta that carries the layout below
            // rest snaps it to hintWidth.
            scrollTo(hintWidth, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // The fling is consumed whenever the layout is away from rest, so the list does not fling
        // while the spacer or animator is showing.
        return getScrollX() != hintWidth;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and the animation, is clamped to 0..2*hintWidth; with
        // hintWidth 360 the range is 0..720.
        if (x < 0) {
            x = 0;
        } else if (x > hintWidth * 2) {
            x = hintWidth * 2;
        }
        super.scrollTo(x, y);
    }

    private final class ScrollBackAnimation extends Animation {
        private ScrollBackAnimation() {
            // The flag is set on construction, so it is already true when onStopNestedScroll
            // starts the animation.
            animating = true;
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            setDuration(300);
            setInterpolator(new AccelerateInterpolator());
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame scrolls by a fraction of the remaining distance to hintWidth. Example:
            // scrollX 600, hintWidth 360 and time 0.5 scroll by 120 to 480. At time 1 the whole
            // remaining distance is covered.
            scrollBy((int) ((hintWidth - getScrollX()) * interpolatedTime), 0);

            // The state is cleared only on the frame whose time equals exactly 1. Resetting
            // pullOffset makes the next pull start the animator from zero width.
            if (1 == interpolatedTime) {
                animating = false;
                animatorView.resetPullOffset();
            }
        }
    }

    public interface OnStartListener {
        /**
         * Called from onStopNestedScroll when the pull had passed 1.5 × hintWidth.
         */
        void onStart();
    }
}
