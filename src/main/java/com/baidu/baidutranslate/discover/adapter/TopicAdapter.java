/*
 * Feeds a RecyclerView from a list of Topic objects. getItemViewType marks the last position as
 * type 1; onCreateViewHolder inflates a topic row for type 0 and a bottom view otherwise;
 * onBindViewHolder fills only topic rows, with their Topic and the page source. setData and
 * setPageFrom only store values, so the caller must call them before layout or refresh the list
 * afterwards.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.viewholder.EmptyViewHolder;
import com.baidu.baidutranslate.discover.viewholder.TopicViewHolder;

import java.util.List;

/**
 * Topic list of the topic picker: one row per topic; the last item of the data is the bottom view.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Topic> data;
    private String pageFrom;

    public void setData(List<Topic> data) {
        this.data = data;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View topicView = inflater.inflate(R.layout.item_funny_select_topics, parent, false);
            return new TopicViewHolder(topicView);
        }
        View bottomView = inflater.inflate(R.layout.item_funny_select_topics_bottom_view, parent, false);
        return new EmptyViewHolder(bottomView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // EmptyViewHolder rows get no binding, so the last Topic's data is never read here.
        if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).bind(data.get(position));
            ((TopicViewHolder) holder).setSource(pageFrom);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no bind runs and data.get is never reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 and 1 are type 0 and position 2 is type 1, so the third Topic
        // is never bound. With a single item, the only row is the bottom view.
        return position == getItemCount() - 1 ? 1 : 0;
    }
}
