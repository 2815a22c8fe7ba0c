/*
 * Turns a vertical LinearLayoutManager into a one-page-at-a-time pager by attaching a
 * PagerSnapHelper when the manager joins a RecyclerView. The scroll methods record the latest
 * delta. onScrollStateChanged combines that delta with the snapped view's position to forward
 * scroll-state changes to the PageLayoutListener and, on idle, a page selection. A child-attach
 * listener reports each attached item view with its adapter position. Vertical scrolling can be
 * switched off through setCanScroll.
 */
package com.baidu.baidutranslate.common.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * ViewPager布局管理器
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PageLayoutListener listener;

    /**
     * The last page reported as selected; because it starts at 0, settling on page 0 first is
     * never reported as a change.
     */
    private int currentPosition = 0;
    /**
     * Sign of the most recent scroll delta, recorded by the scroll methods and read by onScrollStateChanged.
     */
    private int lastScrollDelta;
    /**
     * Read only by canScrollVertically; horizontal scrolling is left to the superclass, which
     * refuses it for a vertical layout.
     */
    private boolean canScroll = true;
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void onChildViewAttachedToWindow(View view) {
            if (listener != null) {
                // Fires on every attach, so the same position is reported again when its page
                // scrolls out and back in.
                listener.onPageAttached(getPosition(view), view);
            }
            if (listener != null && getOrientation() == VERTICAL) {
            }
        }

        @Override
        public final void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                getPosition(view);
            }
            if (lastScrollDelta >= 0) {
                if (listener != null) {
                    getPosition(view);
                }
            } else {
                if (listener != null) {
                    getPosition(view);
                }
            }
        }
    };
    /**
     * Snaps the view nearest the parent's center after a drag or fling, which turns free scrolling
     * into page steps.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();


    public ViewPagerLayoutManager() {
        // Vertical and not reversed, so page 0 sits at the top.
        super(null, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public final void onAttachedToWindow(RecyclerView recyclerview) {
        super.onAttachedToWindow(recyclerview);
        // Any fling listener already on the view is cleared before snapHelper attaches to the view.
        if (recyclerview.getOnFlingListener() != null) {
            // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already set,
            // which is why the old one is cleared first.
            recyclerview.setOnFlingListener(null);
        }
        snapHelper.attachToRecyclerView(recyclerview);
        // Any earlier copy is removed first, so attachListener is registered only once.
        recyclerview.removeOnChildAttachStateChangeListener(attachListener);
        recyclerview.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public final void onScrollStateChanged(int state) {
        // findSnapView returns null when there are no children; in that case no callback is sent.
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }

        int position = getPosition(snapView);
        // True when the snapped page is 0 and the last delta was negative, that is, pulling back
        // past the first page; dragging down on page 0 gives dy < 0, so that state change is not
        // forwarded.
        boolean isRight = (position == 0 && lastScrollDelta < 0);

        if (listener != null && !isRight) {
            listener.onPageScrollStateChanged(state);
        }

        // Selection is checked only on idle in vertical mode; isChanged is true when the position
        // is unchanged, so settling from page 2 to page 3 reports 3, while settling back on page 2
        // reports nothing.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null && getOrientation() == VERTICAL) {
            getChildCount();
            final boolean isChanged = currentPosition == position;
            if (!isChanged) {
                listener.onPageSelected(position);
            }
            currentPosition = position;
        }

    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before delegating, so onScrollStateChanged can read the direction of the latest
        // step.
        this.lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public final boolean canScrollVertically() {
        return canScroll;
    }

    /**
     * Read back through canScrollVertically().
     */
    public final void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 页面改变监听
     */
    public final void setOnPageChangedListener(PageLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * 页面改变监听
     */
    public interface PageLayoutListener {

        /**
         * 页面选中事件
         */
        void onPageSelected(int index);

        /**
         * 页面滚动状态改变监听
         */
        void onPageScrollStateChanged(int state);
        /**
         * 页面附着到窗口事件
         */
        void onPageAttached(int index, View view);

    }
}
