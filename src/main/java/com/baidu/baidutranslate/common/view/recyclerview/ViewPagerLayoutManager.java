package com.baidu.baidutranslate.common.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k;

/**
 * ViewPager布局管理器
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PageLayoutListener listener;

    /**
     * Last page reported as selected. It starts at 0, so settling on page 0 first produces no
     * onPageSelected.
     */
    private int currentPosition = 0;
    /**
     * Sign of the most recent scroll delta, recorded by a() and b() and read by j().
     */
    private int lastScrollDelta;
    private boolean canScroll = true;
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void a(View view) {
            if (listener != null) {
                listener.onPageAttached(e(view), view);
            }
            if (listener != null && t() == VERTICAL) {
            }
        }

        @Override
        public final void b(View view) {
            if (listener != null) {
                e(view);
            }
            if (lastScrollDelta >= 0) {
                if (listener != null) {
                    e(view);
                }
            } else {
                if (listener != null) {
                    e(view);
                }
            }
        }
    };
    private k snapHelper = new k();


    public ViewPagerLayoutManager() {
        super(LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public final void c(RecyclerView recyclerview) {
        super.c(recyclerview);
        // Any fling listener already on the view is cleared before snapHelper.a receives the view.
        if (recyclerview.getOnFlingListener() != null) {
            recyclerview.setOnFlingListener(null);
        }
        snapHelper.a(recyclerview);
        // Added on every call to c(RecyclerView), so each call adds another copy of
        // attachListener.
        recyclerview.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public final void c(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.c(recycler, state);
    }

    @Override
    public final void j(int state) {
        View snapView = snapHelper.a(this);
        // With no snap view there is nothing to report, and the scroll-state event is dropped as
        // well.
        if (snapView == null) {
            return;
        }

        int position = e(snapView);
        // Scroll-state events are suppressed while the snapped page is 0 and the last delta was
        // negative.
        boolean isRight = (position == 0 && lastScrollDelta < 0);

        if (listener != null && !isRight) {
            listener.onPageScrollStateChanged(state);
        }

        // A selection is resolved only when the scroll goes idle. It is dispatched only when the
        // snapped position differs from currentPosition, which is then updated.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null && t() == VERTICAL) {
            D();
            final boolean isChanged = currentPosition == position;
            if (!isChanged) {
                listener.onPageSelected(position);
            }
            currentPosition = position;
        }

    }

    @Override
    public final int b(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.lastScrollDelta = dx;
        return super.b(dx, recycler, state);
    }

    @Override
    public final int a(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.lastScrollDelta = dy;
        return super.a(dy, recycler, state);
    }

    @Override
    public final boolean h() {
        return canScroll;
    }

    /**
     * Read back through h().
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
