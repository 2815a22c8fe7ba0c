/*
 * A horizontal LinearLayout that wraps a RecyclerView and an ArcLoadFootView, and lets a leftward
 * drag at the list's end pull the foot view into view. onFinishInflate takes the first child as
 * the list and the second as the foot view, provided each has the matching type.
 * onInterceptTouchEvent takes over a leftward move only after setCanScroll(true) and only when the
 * list is at its last item. onTouchEvent then widens the foot view to 40% of the drag distance and
 * scrolls the layout by the same amount until the foot view reaches its max size. On release or
 * cancel, the Scroller animates the scroll back, computeScroll applies each step, and the foot
 * view width drops to 0.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 自定义侧滑加载RecyclerView
 */
public class ArcLoadRecyclerView extends LinearLayout {

    private RecyclerView recyclerView; //列表控件
    /**
     * This field is kept even when the child is not a RecyclerView, so the interception code tests
     * its type on every move.
     */
    private View contentView; //第一个子View（列表控件）

    private Scroller scroller;

    /**
     * False by default, so no gesture is taken over until setCanScroll(true) is called.
     */
    private boolean canScroll = false; //是否可以滑动

    /**
     * Written by onInterceptTouchEvent on ACTION_DOWN and read by onTouchEvent to measure the
     * drag, so both methods share it.
     */
    private float touchDownX; //按下时 手指的x坐标

    private ArcLoadFootView footView; //自定义足部View

    /**
     * Set true only when a listener is present and the foot view is at max size; cleared on every
     * release or cancel.
     */
    private boolean footShown = false; //足部View是否展开显示

    private int touchStartScrollX; //按下时 View滚动的x轴距离
    private int releaseScrollX; //放开时 View 滚动的x轴距离

    private OnSizeChangeListener sizeChangeListener;

    public ArcLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    public ArcLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist; with a single child neither field is set, and the touch
        // handling never resizes a foot view.
        if (getChildCount() > 1) {
            contentView = getChildAt(0);
            if (contentView instanceof RecyclerView) {
                recyclerView = (RecyclerView) contentView;
            }

            if (getChildAt(1) instanceof ArcLoadFootView) {
                footView = (ArcLoadFootView) getChildAt(1);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (contentView instanceof RecyclerView) {
                    // A negative difference means the finger has moved left since ACTION_DOWN.
                    if (canScroll && currentX - touchDownX < 0) {
                        boolean isBottom = false;
                        if (null != recyclerView) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (null != layoutManager) {
                                // When getItemCount() returns 0, the list is treated as not at
                                // its end.
                                if (layoutManager.getItemCount() == 0) {
                                    isBottom = false;
                                } else {
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        // If the last child is at least as wide as the list, the
                                        // end is judged by canScrollHorizontally(1). Otherwise the
                                        // last visible position is compared with the item count - 1.
                                        View lastChildView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                                        if (lastChildView != null
                                                && lastChildView.getMeasuredWidth() >= recyclerView.getMeasuredWidth()) {
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                isBottom = !recyclerView.canScrollHorizontally(1) && recyclerView.getScrollX() >= 0;
                                            } else {
                                                isBottom = !recyclerView.canScrollHorizontally(1);
                                            }
                                        } else {
                                            // Example: with 10 items, a last visible position of 9
                                            // counts as the end, while 8 does not.
                                            int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                            isBottom = lastVisiblePosition == layoutManager.getItemCount() - 1;
                                        }
                                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                                        // Passing null lets the manager allocate one entry per
                                        // span; the list counts as at its end if any span shows
                                        // the last item.
                                        int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                                        int lastPos = layoutManager.getItemCount() - 1;
                                        for (int pos : lastVisiblePositions) {
                                            if (pos == lastPos) {
                                                isBottom = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Returning true sends the rest of the gesture to this layout's
                        // onTouchEvent and a cancel to the RecyclerView.
                        if (isBottom) {
                            Log.d("ArcLoadRecyclerView", "滑动到底部拦截成功: ");
                            return true;
                        }
                    }
                }
                break;
        }
        // Every other event, including ACTION_DOWN, is left to the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A new move stops any spring-back still running, so the finger position takes
                // over.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                if (null != footView) {
                    int footWidth = footView.getWidth();
                    // getWidth() reflects the last layout pass, not the params set on an earlier
                    // move that has not been laid out yet.
                    if (footWidth < footView.getMaxSize()) {
                        Log.d("ArcLoadRecyclerView", "arcFootView.getWidth(): " + footView.getWidth());
                        ViewGroup.LayoutParams params = footView.getLayoutParams();
                        // Example: touchDownX 600 and currentX 400 give (int)(200 * 0.4) = 80. A
                        // rightward drag gives a negative value, which is clamped to 0.
                        params.width = Math.max(0, (int) ((touchDownX - currentX) * 0.4));
                        Log.d("ArcLoadRecyclerView", "params.width: " + params.width);
                        footView.setLayoutParams(params);
                        Log.d("ArcFootView", "test: " + footView.getMeasuredWidth() + "  " + footView.getMeasuredHeight());
                        // The layout scrolls by the same amount so the foot view comes into view
                        // as it grows.
                        scrollTo(Math.max(0, (int) ((touchDownX - currentX) * 0.4)), 0);
                    } else {
                        if (null != sizeChangeListener) {
                            if (!footShown) {
                                footShown = true;
                            }
                        }
                        // Once the foot view is at max size, the move is consumed without further
                        // resizing or scrolling.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.i("ArcLoadRecyclerView", "onTouchEvent: " + event.getAction());
                releaseScrollX = getScrollX();
                int dx = releaseScrollX - touchStartScrollX;
                // The animation starts at the release position and moves by -dx back to
                // touchStartScrollX. For example, it scrolls from 80 to 0 over the Scroller's
                // default duration.
                scroller.startScroll(releaseScrollX, 0, -dx, 0);
                if (null != footView) {
                    ViewGroup.LayoutParams params = footView.getLayoutParams();
                    // The foot view collapses at once while the scroll is still animating back.
                    params.width = 0;
                    footView.setLayoutParams(params);
                }
                footShown = false;
                break;
        }
        postInvalidate();
        // Returning true for every event keeps the whole gesture on this layout once it receives
        // it.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset stays true while the animation runs; each frame scrolls and posts
        // another invalidate to drive the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * The interface declares no methods; a non-null instance only allows footShown to be set.
     */
    public interface OnSizeChangeListener {
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }
}
