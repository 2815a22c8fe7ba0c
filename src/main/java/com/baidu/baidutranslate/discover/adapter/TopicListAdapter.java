/*
 * Shows topics followed by one footer row whose text reports loading, a network error or no more
 * data. The footer exists only while at least one topic is held, and it always takes the last
 * position. addTopics and clearTopics change the list without notifying. The footer methods store
 * a string resource and refresh the whole list, and they do nothing while the list is empty.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.viewholder.EmptyViewHolder;
import com.baidu.baidutranslate.discover.viewholder.TopicViewHolder;
import com.baidu.baidutranslate.discover.data.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TopicListAdapter
 * @Description: 话题列表Adapter
 */
public final class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Topic> topics;
    private Context context;
    private String source;

    /**
     * String resource shown in the footer; it starts as the loading text.
     */
    private int footerTextResId = R.string.funny_column_detail_loading;

    /**
     * Creates the list on first use and appends to it; a null batch leaves it unchanged.
     */
    public void addTopics(List<Topic> list) {
        if (topics == null) {
            topics = new ArrayList<>();
        }

        if (list != null) {
            topics.addAll(list);
        }
    }

    /**
     * Empties the list in place; getItemCount then drops the footer as well.
     */
    public void clearTopics() {
        if (topics != null) {
            topics.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context of the first parent seen is kept and reused for all later inflations.
        if (context == null) {
            context = parent.getContext();
        }
        // 0 为话题项，其余为底部View
        if (viewType == 0) {
            View topicView = LayoutInflater.from(context).inflate(
                    R.layout.item_funny_select_topics, parent, false);
            return new TopicViewHolder(topicView);
        } else {
            View bottomView = LayoutInflater.from(context).inflate(
                    R.layout.item_funny_select_topics_bottom_view, parent, false);
            return new EmptyViewHolder(bottomView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).bind(topics.get(position));
            ((TopicViewHolder) holder).setSource(source);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // Text is set only when the root of the footer layout is itself a TextView.
            if (emptyViewHolder.itemView instanceof TextView) {
                ((TextView) emptyViewHolder.itemView).setText(footerTextResId);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 4 topics this returns 5: positions 0 to 3 are topics and 4 is the footer. With no
        // topics it returns 0.
        int count = topics == null ? 0 : topics.size();
        if (count > 0) {
            // 如果话题列表有数据，就多加一个底部View
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; this relies on getItemCount adding the footer only for
        // a non-empty list.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 不同状态设置对应的 footer
     */

    public void showLoadingFooter() {
        // Without topics there is no footer row, so the stored text is left unchanged.
        if (topics == null || topics.isEmpty()) {
            return;
        }
        setFooterText(R.string.funny_column_detail_loading);
    }

    public void showNetworkErrorFooter() {
        if (topics == null || topics.isEmpty()) {
            return;
        }
        setFooterText(R.string.funny_column_detail_network_unavailable_check);
    }

    public void showNoMoreFooter() {
        if (topics == null || topics.isEmpty()) {
            return;
        }
        setFooterText(R.string.funny_column_detail_no_more_data);
    }

    private void setFooterText(int textId) {
        footerTextResId = textId;
        // Rebinds every row, since the footer is simply the last one.
        notifyDataSetChanged();
    }
}
