/*
 * Shows a topic page as two header rows followed by the rows of an inner VideoListAdapter. Row 0
 * is the topic detail header and row 1 is the sort header; every later row is forwarded to the
 * inner adapter shifted down by 2. Before each forwarded bind, the current topic and highlight
 * mode are pushed into the inner adapter. An observer on this adapter's own full refreshes passes
 * a newly set topic to the TopicScrollListener. The listener also receives the sort header view
 * when that row is created, so it must be set before the list first lays out.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.viewholder.TopicDetailViewHolder;
import com.baidu.baidutranslate.discover.viewholder.TopicScrollListener;
import com.baidu.baidutranslate.discover.viewholder.TopicViewHolder2;
import com.baidu.baidutranslate.discover.data.model.Topic;

import java.util.List;

public final class TopicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private VideoListAdapter adapter;
    private int highlightPosition;
    private Topic topic;
    private TopicScrollListener listener;
    public TopicDetailAdapter() {
        adapter = new VideoListAdapter(2);
        // onChanged runs only on full refreshes such as notifyDataSetChanged, not on range
        // notifications. So the range change in setTopic does not trigger bindTopic by itself; the
        // next full refresh does. The check compares references, so setting the same Topic object
        // again is not reported twice.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            private Topic lastTopic;

            @Override
            public void onChanged() {
                super.onChanged();
                if (listener != null && topic != lastTopic) {
                    listener.bindTopic(topic);
                    lastTopic = topic;
                }
            }
        });
    }

    public void setHighlightPosition(int position) {
        this.highlightPosition = position;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
        // The range 0 to 1 covers exactly the two header rows.
        notifyItemRangeChanged(0, 2);
    }

    /**
     * 点赞数变化后重绘列表
     */
    public void refreshHighlight() {
        notifyDataSetChanged();
    }

    public void setListener(TopicScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        // Types 2 and 3 are reserved for the headers; any other type is created by the inner
        // adapter, so its types must not be 2 or 3.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_funny_topic_detail_header, viewGroup, false);
            return new TopicDetailViewHolder(view);
        } else if (viewType == 3){
            View view = inflater.inflate(R.layout.item_funny_topic_sort_header, viewGroup, false);
            // A listener set after this row is created never gets the view.
            if (listener != null) {
                listener.setScrollTarget(view);
            }
            return new TopicViewHolder2(view);
        }
        return adapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof TopicViewHolder2) {
            ((TopicViewHolder2)vh).bindTopic(topic);
        } else if (vh instanceof TopicDetailViewHolder) {
            ((TopicDetailViewHolder)vh).bindTopic(topic);
        } else {
            // Mode and topic are set again before each bind, so every delegated row sees the
            // current values. The position is shifted by the two headers, so outer row 5 binds
            // inner row 3.
            adapter.setViewMode(highlightPosition);
            adapter.setTopic(topic);
            adapter.onBindViewHolder(vh, position - 2);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 hold the topic header and the sort header.
        if (position == 0) {
            return 2;
        }
        if (position == 1) {
            return 3;
        }
        if (adapter == null) {
            return 0;
        }
        position -= 2;
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getItemCount();
        // For example, 10 inner rows give 12 rows here.
        return count + 2;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Every holder is forwarded, including the two header holders.
        if (adapter != null) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    public void showFooter() {
        if (adapter == null || !adapter.hasVideoList()) {
            return;
        }
        // The last outer row maps to the inner adapter's last row, and it is rebound after the
        // inner footer state changes.
        adapter.showNoMoreFooter();
        notifyItemChanged(getItemCount() - 1);
    }

    public void removeFooter() {
        if (adapter == null || !adapter.hasVideoList()) {
            return;
        }
        // Despite its name, this switches the inner footer back to loading rather than removing a
        // row.
        adapter.showLoadingFooter();
        notifyItemChanged(getItemCount() - 1);
    }

    public void hideFooter() {
        if (adapter != null) {
            // This leaves only the two header rows.
            adapter.clearVideos();
            notifyDataSetChanged();
        }
    }

    public void addItems(List<VideoCommonData> videoCommonDataList) {
        if (adapter != null) {
            // start is the outer position of the first new row; a value of 2 means the inner
            // adapter had no videos, so everything is refreshed. With 4 videos, adding 3 inserts
            // rows 6 to 8.
            int start = adapter.getVideoCount() + 2;
            int count = videoCommonDataList.size();
            adapter.addVideos(videoCommonDataList);
            if (start == 2) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, count);
            }
        }
    }
}
