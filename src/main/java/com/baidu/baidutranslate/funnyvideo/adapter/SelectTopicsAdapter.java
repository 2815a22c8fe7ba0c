/*
 * Lists topics for a picker, drawing the final entry of the data list as a bottom view instead of
 * a topic row. getItemViewType decides the view for each position, onCreateViewHolder inflates a
 * topic row or the bottom view by that type, and onBindViewHolder binds only topic rows. setData
 * stores the list without notifying, so callers must refresh the adapter themselves.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.viewholder.EmptyViewHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.SelectTopicsViewHolder;

import java.util.List;

/**
 * Topic rows of the topic picker; the last item of the data is the bottom view.
 */
public class SelectTopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; its last element stands for the bottom view and is never bound to a topic
     * holder.
     */
    private List<Topic> data;

    public void setData(List<Topic> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View topicView = inflater.inflate(R.layout.item_funny_select_topics, parent, false);
            return new SelectTopicsViewHolder(topicView);
        }
        View bottomView = inflater.inflate(R.layout.item_funny_select_topics_bottom_view, parent, false);
        return new EmptyViewHolder(bottomView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectTopicsViewHolder) {
            // The row before the bottom view is the last topic and shows no divider.
            ((SelectTopicsViewHolder) holder).bindTopic(data.get(position), position == getItemCount() - 2);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, position 4 is type 1 (bottom) and positions 0 to 3 are topic rows, the row
        // at 3 showing no divider; with one item the only row is the bottom view.
        return position == getItemCount() - 1 ? 1 : 0;
    }
}
