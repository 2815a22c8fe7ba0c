/*
 * Registers scroll listeners that call back once a RecyclerView has come to rest at its end. Each
 * helper adds an anonymous OnScrollListener, which checks whether the list can still scroll toward
 * its end only when the scroll state becomes idle. If it cannot, the listener is told that the
 * last item is visible. The check runs on every change to idle, so the callback fires again each
 * time the user scrolls and stops at the end.
 */
package com.baidu.baidutranslate.common.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表最后一项滚动至可见时触发的监听
 */
public final class LastItemScrollHelper {
    /**
     * RecyclerView滑动至末尾时触发的监听接口
     */
    public interface OnLastItemVisibleListener {
        /**
         * 最后一项可见
         *
         * @param recyclerView 列表控件
         */
        void onLastItemVisible(RecyclerView recyclerView);
    }

    /**
     * 为RecyclerView添加滑动至底部时触发的监听
     *
     * @param recyclerView  列表控件
     * @param listener      监听接口
     */
    public static void addVerticalLastItemListener(
            RecyclerView recyclerView, OnLastItemVisibleListener listener) {
        // A null listener means no scroll listener is added at all.
        if (listener == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Direction 1 is toward the bottom, so false here means the content is already
                // scrolled to its end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE  && !recyclerView.canScrollVertically(1)) {
                    listener.onLastItemVisible(recyclerView);
                }
            }

            // Per-step scroll events are not used; the end check is made only when scrolling
            // stops.
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 为RecyclerView添加水平滑动至末尾时触发的监听
     *
     * @param recyclerView  列表控件
     * @param listener      监听接口
     */
    public static void addHorizontalLastItemListener(
            RecyclerView recyclerView, OnLastItemVisibleListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The same check on the horizontal axis: direction 1 is toward the end of the row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollHorizontally(1)) {
                    listener.onLastItemVisible(recyclerView);
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
