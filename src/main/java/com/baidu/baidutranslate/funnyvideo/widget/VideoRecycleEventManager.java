/*
 * Turns page events from ViewPagerLayoutManager and recycle events from RecyclerView into calls on
 * a PageEventListener, and frees player resources of recycled video holders. A page change reports
 * release, then selection, then the switch, in that order. The first attach of page 0 reports a
 * selection once, so the initial page counts as selected without any scroll.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.baidu.baidutranslate.funnyvideo.adapter.holder.VerticalVideoViewHolder;

public class VideoRecycleEventManager implements LifecycleObserver, RecyclerView.RecyclerListener, ViewPagerLayoutManager.PageChangeListener {

    private boolean initialized = false;
    private PageEventListener listener;

    public interface PageEventListener {

        void onRelease();

        void onPageSwitched(int position);

        void onSelected(int position);
    }

    public VideoRecycleEventManager(PageEventListener listener) {
        this.listener = listener;
    }

    /**
     * 当holder被回收时调用
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Other holder types are ignored; a recycled video holder has its cover reset to mode 0
        // and its player released before it is reused for another item.
        if (holder instanceof VerticalVideoViewHolder) {
            VerticalVideoViewHolder vh = (VerticalVideoViewHolder) holder;
            if (vh.cover != null) {
                vh.cover.setMode(0);
            }
            if (vh.playerView != null) {
                vh.playerView.release();
            }
        }
    }

    @Override
    public final void onPageChanged(int position) {
        // The listener sees the old page's release before the new page's selection.
        notifyReleased();
        notifySelected(position);
        if (listener != null) {
            listener.onPageSwitched(position);
        }
    }

    @Override
    public final void onPageAttached(int position, View view) {
        // 首个页面第一次挂载时视为选中
        if (position == 0 && !initialized) {
            initialized = true;
            notifySelected(position);
        }
    }

    private void notifySelected(int position) {
        if (listener != null) {
            listener.onSelected(position);
        }
    }


    private void notifyReleased() {
        if (listener != null) {
            listener.onRelease();
        }
    }

    /**
     * 通知监听方释放
     */
    public final void release() {
        notifyReleased();
    }

}
