/*
 * A vertical LinearLayoutManager that, with a PagerSnapHelper, makes a RecyclerView move one full
 * page at a time and reports pages to a PageChangeListener. Attaching to a RecyclerView installs
 * the snap helper and a child attach listener; detaching removes both. Every child attach is
 * reported as onPageAttached, and when scrolling settles with a single child on screen,
 * onScrollStateChanged compares the snapped position with currentPosition and reports
 * onPageChanged when they differ. scrollEnabled gates vertical scrolling.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import android.view.View;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * Holds the latest dy or dx; its sign gives the scroll direction.
     */
    private int lastScrollDelta;
    private PageChangeListener pageListener;
    private PagerSnapHelper snapHelper;
    private RecyclerView.OnChildAttachStateChangeListener scrollListener;
    /**
     * Starts at 0, so settling on the first page reports nothing; only reaching another page does.
     */
    private int currentPosition = 0;
    private boolean scrollEnabled = true;

    public ViewPagerLayoutManager() {
        // Vertical and not reversed, so positions grow downwards.
        super(null, VERTICAL, false);
        this.scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public final void onChildViewAttachedToWindow(View view) {
                if (ViewPagerLayoutManager.this.pageListener != null) {
                    // Every attached child is reported with its adapter position.
                    ViewPagerLayoutManager.this.pageListener.onPageAttached(ViewPagerLayoutManager.this.getPosition(view), view);
                }

                if (ViewPagerLayoutManager.this.pageListener != null &&
                        ViewPagerLayoutManager.this.getChildCount() == 1) {
                    PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                }

            }

            @Override
            public final void onChildViewDetachedFromWindow(View view) {
                if (ViewPagerLayoutManager.this.pageListener != null) {
                    PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                    ViewPagerLayoutManager.this.getPosition(view);
                }

                if (ViewPagerLayoutManager.this.lastScrollDelta >= 0) {
                    if (ViewPagerLayoutManager.this.pageListener != null) {
                        PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                        ViewPagerLayoutManager.this.getPosition(view);
                    }
                } else if (ViewPagerLayoutManager.this.pageListener != null) {
                    PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                    ViewPagerLayoutManager.this.getPosition(view);
                }

            }
        };

        this.snapHelper = new PagerSnapHelper();
    }

    @Override
    public final void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Any existing fling listener is cleared before the snap helper is attached.
        if (view.getOnFlingListener() != null) {
            view.setOnFlingListener(null);
        }
        snapHelper.attachToRecyclerView(view);
        // Removing before adding keeps a re-attach from registering the listener twice, which
        // would report every attach twice.
        view.removeOnChildAttachStateChangeListener(this.scrollListener);
        view.addOnChildAttachStateChangeListener(this.scrollListener);

    }

    @Override
    public final void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this.scrollListener);
        // Passing null detaches the helper from the old RecyclerView, removing its fling and
        // scroll listeners there.
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public final void onScrollStateChanged(int state) {
        // Runs on every state change, including dragging; findSnapView picks the child the helper
        // would snap to.
        View view = this.snapHelper.findSnapView(this);
        if (view == null) {
            // Nothing is reported when the snap helper finds no view.
            return;
        }

        int position = ViewPagerLayoutManager.this.getPosition(view);
        // Reports only when state is 0, a listener is set and one child is shown. currentPosition is updated
        // under the same conditions, so it always holds the last page checked.
        if (state == 0 && this.pageListener != null &&
                this.getChildCount() == 1) {
            this.getItemCount();
            boolean changed = this.currentPosition != position;
            if (changed) {
                this.pageListener.onPageChanged(position);
            }

            this.currentPosition = position;
        }
    }

    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the latest delta is kept. The detach callback branches on whether it is >= 0.
        this.lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public final boolean canScrollVertically() {
        // Returning false blocks vertical drags and flings.
        return this.scrollEnabled;
    }

    public final void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public final void setPageListener(PageChangeListener pageListener) {
        // Only one listener is kept; setting another replaces it and null stops all reports.
        this.pageListener = pageListener;
    }

    public interface PageChangeListener {
        /**
         * Receives the newly settled page's adapter position.
         */
        void onPageChanged(int i);

        void onPageAttached(int position, View view);
    }
}
