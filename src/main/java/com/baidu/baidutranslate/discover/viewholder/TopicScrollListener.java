/*
 * Shows a pinned topic header over a scrolling list once a chosen target view reaches or passes
 * the list's top edge. Call setHeader and setScrollTarget first. bindTopic then fills the header
 * through a TopicViewHolder2 created on first use, and onScrolled toggles the header's visibility
 * on every scroll.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.data.model.Topic;

/**
 * 话题滚动列表页添加顶部悬浮的话题介绍
 */
public final class TopicScrollListener extends RecyclerView.OnScrollListener {
    private TopicViewHolder2 topicHolder;
    private View header;
    private View scrollTarget;

    public final void setHeader(View header) {
        this.header = header;
    }

    /**
     * 设置须监听的滚动位置的View
     *
     * @param scrollTarget 要监听位置的View
     */
    public final void setScrollTarget(View scrollTarget) {
        this.scrollTarget = scrollTarget;
    }

    public final void bindTopic(Topic topic) {
        // A topic bound before setHeader is dropped, not stored for later.
        if (header == null) {
            return;
        }
        if (topicHolder == null) {
            topicHolder = new TopicViewHolder2(header);
        }
        topicHolder.bindTopic(topic);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (header == null || scrollTarget == null) {
            return;
        }
        int topHeight = scrollTarget.getTop();

        // getTop is relative to the target's parent. For example, -20 after scrolling past shows
        // the header, and 35 hides it. INVISIBLE keeps the header's layout space, so nothing
        // shifts when it toggles.
        if (topHeight <= 0) {
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.INVISIBLE);
        }
    }

}
