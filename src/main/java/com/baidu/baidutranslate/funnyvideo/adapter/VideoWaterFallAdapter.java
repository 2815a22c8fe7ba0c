/*
 * Feeds a two-column staggered video grid that can start with a topic detail header and a sort
 * header and end with a "no more" footer. Positions map onto rows through headerCount(), which is
 * 2 when a topic is set and 0 otherwise, and hasFooter(), which adds one row once loading is
 * marked complete and at least one video exists. setData and appendData change the list and
 * notify; setTopic and setLoadComplete do not, so a refresh must follow them. A
 * TopicScrollListener, if set, receives the sort header's view and each new topic, and the
 * Callback hears which video index came into view.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.viewholder.TopicScrollListener;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.HotVideosViewHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.TopicDetailHeaderViewHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.TopicSortHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-column video water fall: with a topic, the topic header and the sort header come first;
 * then one row per video; once the list is complete, a "no more" row ends it.
 */
public class VideoWaterFallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_TOPIC_HEADER = 1;
    private static final int TYPE_SORT_HEADER = 2;
    private static final int TYPE_FOOTER = 3;

    /** Told which video (index in getData) was shown. */
    public interface Callback {
        void onItemShow(int currentPosition);
    }

    /**
     * Owned by the adapter, but getData returns this live list, so outside changes to it show
     * after the next notify.
     */
    private final List<VideoCommonData> data = new ArrayList<>();
    private Topic topic;
    private int topicTag;
    private boolean loadComplete;
    private Callback callback;
    private TopicScrollListener stickyHeader;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The sticky header is rebound at once, while the list rows wait for the next notify.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;
        if (stickyHeader != null) {
            stickyHeader.bindTopic(topic);
        }
    }

    public void setTopicTag(int topicTag) {
        this.topicTag = topicTag;
    }

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public void setStickyHeader(TopicScrollListener stickyHeader) {
        this.stickyHeader = stickyHeader;
    }

    /**
     * Replaces the list; appendData does the single notify for both cases.
     */
    public void setData(List<VideoCommonData> items) {
        data.clear();
        appendData(items);
    }

    /**
     * A null page still notifies, so this also redraws after setTopic or setLoadComplete.
     */
    public void appendData(List<VideoCommonData> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<VideoCommonData> getData() {
        return data;
    }

    private int headerCount() {
        return topic == null ? 0 : 2;
    }

    private boolean hasFooter() {
        return loadComplete && !data.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return position == 0 ? TYPE_TOPIC_HEADER : TYPE_SORT_HEADER;
        }
        // With a topic and 3 videos, positions 0 and 1 are the headers, 2 to 4 are videos (data
        // indices 0 to 2), and 5 is the footer when it is counted; without a topic, videos start
        // at position 0.
        return position - headerCount() < data.size() ? TYPE_VIDEO : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TOPIC_HEADER) {
            return new TopicDetailHeaderViewHolder(inflater.inflate(R.layout.item_funny_topic_detail_header, parent, false));
        }
        if (viewType == TYPE_SORT_HEADER) {
            View view = inflater.inflate(R.layout.item_funny_topic_sort_header, parent, false);
            // The sticky header gets the view only when this holder is created, so setStickyHeader
            // must come before the first layout.
            if (stickyHeader != null) {
                stickyHeader.setScrollTarget(view);
            }
            return new TopicSortHeaderViewHolder(view);
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the footer cross both columns of the staggered grid instead of
            // sitting in one.
            params.setFullSpan(true);
            footer.setLayoutParams(params);
            footer.setText(R.string.funny_column_detail_no_more_data);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new HotVideosViewHolder(inflater.inflate(R.layout.item_funny_hot_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicDetailHeaderViewHolder) {
            ((TopicDetailHeaderViewHolder) holder).bindTopic(topic);
        } else if (holder instanceof TopicSortHeaderViewHolder) {
            ((TopicSortHeaderViewHolder) holder).bindTopic(topic);
        } else if (holder instanceof HotVideosViewHolder) {
            HotVideosViewHolder videoHolder = (HotVideosViewHolder) holder;
            videoHolder.setTopic(topic);
            // The topic tag goes in as the holder's position, the same value for every row, while
            // the row's own index goes to bindVideo.
            videoHolder.setPosition(topicTag);
            // The holder gets the whole list and the video's index with the headers removed.
            videoHolder.bindVideo(data, position - headerCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (callback != null && holder instanceof HotVideosViewHolder) {
            // With a topic set, adapter position 4 is reported as video 2.
            callback.onItemShow(holder.getAdapterPosition() - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        // A topic with 10 videos and loading complete gives 2 + 10 + 1 = 13 rows; with no videos
        // the footer is never counted, so an empty topic shows only its two headers.
        return headerCount() + data.size() + (hasFooter() ? 1 : 0);
    }
}
