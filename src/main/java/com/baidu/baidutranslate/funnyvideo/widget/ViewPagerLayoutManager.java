package com.baidu.baidutranslate.funnyvideo.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import android.view.View;

/**
 * Vertical layout manager that reports page attach and page change events to a single
 * PageChangeListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private int lastScrollDelta;
    private PageChangeListener pageListener;
    private PagerSnapHelper snapHelper;
    private RecyclerView.j scrollListener;
    /**
     * Starts at 0, so settling on page 0 reports no change. The first page is selected through
     * onPageAttached instead.
     */
    private int currentPosition = 0;
    private boolean scrollEnabled = true;

    public ViewPagerLayoutManager() {
        super(VERTICAL);
        this.scrollListener = new RecyclerView.j() {
            @Override
            public final void a(View view) {
                if (ViewPagerLayoutManager.this.pageListener != null) {
                    // Every attached child is reported, with e(view) as its position.
                    ViewPagerLayoutManager.this.pageListener.onPageAttached(ViewPagerLayoutManager.e(view), view);
                }

                if (ViewPagerLayoutManager.this.pageListener != null &&
                        ViewPagerLayoutManager.this.p() == 1) {
                    PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                }

            }

            @Override
            public final void b(View view) {
                if (ViewPagerLayoutManager.this.pageListener != null) {
                    PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                    ViewPagerLayoutManager.e(view);
                }

                if (ViewPagerLayoutManager.this.lastScrollDelta >= 0) {
                    if (ViewPagerLayoutManager.this.pageListener != null) {
                        PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                        ViewPagerLayoutManager.e(view);
                    }
                } else if (ViewPagerLayoutManager.this.pageListener != null) {
                    PageChangeListener listener = ViewPagerLayoutManager.this.pageListener;
                    ViewPagerLayoutManager.e(view);
                }

            }
        };

        this.snapHelper = new PagerSnapHelper();
    }

    @Override
    public final void c(RecyclerView view) {
        super.c(view);
        // Any existing fling listener is cleared before snapHelper.a(view) is called.
        if (view.getOnFlingListener() != null) {
            view.setOnFlingListener(null);
        }
        snapHelper.a(view);
        view.a(this.scrollListener);

    }

    @Override
    public final void c(RecyclerView.o recycler, RecyclerView.s state) {
        super.c(recycler, state);
    }

    @Override
    public final void i(int state) {
        View view = this.snapHelper.a(this);
        if (view == null) {
            // Nothing is reported when snapHelper.a(this) gives no view.
            return;
        }

        int position = ViewPagerLayoutManager.e(view);
        // Reports only when state is 0, a listener is set and p() is 1. currentPosition is updated
        // under the same conditions, so it always holds the last page checked.
        if (state == 0 && this.pageListener != null &&
                this.p() == 1) {
            this.z();
            boolean changed = this.currentPosition != position;
            // Settling again on the same page sends nothing.
            if (changed) {
                this.pageListener.onPageChanged(position);
            }

            this.currentPosition = position;
        }
    }

    @Override
    public final int b(int dy, RecyclerView.o recycler, RecyclerView.s state) {
        // Only the latest delta is kept. b(view) branches on whether it is >= 0.
        this.lastScrollDelta = dy;
        return super.b(dy, recycler, state);
    }

    @Override
    public final int a(int dx, RecyclerView.o recycler, RecyclerView.s state) {
        this.lastScrollDelta = dx;
        return super.a(dx, recycler, state);
    }

    @Override
    public final boolean g() {
        // Returns the flag from setScrollEnabled, which defaults to true.
        return this.scrollEnabled;
    }

    public final void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public final void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface PageChangeListener {
        void onPageChanged(int i);

        void onPageAttached(int position, View view);
    }
}
