/*
 * Loads the next page of the topic video feed. When a scroll comes to rest and the list can no
 * longer move down, it asks the owning activity to append more videos.
 */
package com.baidu.baidutranslate.discover.activity;

import androidx.recyclerview.widget.RecyclerView;

final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final TopicDetailActivity activity;


    LoadMoreScrollListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        final boolean canScrollVertically = activity.videoList.canScrollVertically(1);
        // canScrollVertically(1) is false only at the bottom edge. Repeat triggers are stopped by
        // the activity's own busy and end flags.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollVertically) {
            activity.loadVideos(true);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
