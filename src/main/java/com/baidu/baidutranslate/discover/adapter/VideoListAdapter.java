/*
 * Shows video items in a RecyclerView followed by a single status footer that reports loading, a
 * network error or no more data. addVideos appends batches, caching their like states in LikeCache
 * and notifying either the whole list or just the inserted range. On each bind, the video's vid
 * goes through WordCounter, and the adapter-wide topic and view mode are passed to the video row.
 * In a StaggeredGridLayoutManager, the footer is forced to span all columns.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.viewholder.StatusViewHolder;
import com.baidu.baidutranslate.discover.viewholder.VideoViewHolder;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.WordCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: VideoListAdapter
 * @Description: 使用视频素材列表Adapter
 */
public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VideoCommonData> videos;
    private LayoutInflater inflater;
    // 底部状态：0 加载中，1 网络错误，2 没有更多
    private int footerState = 0;
    /**
     * Set at construction; a value of 1 makes each bind also add the video's vid to WordCounter.
     */
    private int listType;
    private Topic topic;
    /**
     * Forwarded to each VideoViewHolder through setTopicIndex.
     */
    private int viewMode;

    public VideoListAdapter(int listType) {
        super();
        this.listType = listType;
    }

    public void addVideos(List<VideoCommonData> items) {
        if (items == null) {
            return;
        }
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // Like states of the new batch are cached before the batch is added and shown.
        LikeCache.getInstance().cacheVideoLikes(items);
        // startIndex is the old video count, which is also where the footer sat; for example, with
        // 10 videos held, a batch of 5 lands at positions 10 to 14 and the footer moves to 15.
        int startIndex = videos.size();
        int count = items.size();
        videos.addAll(items);
        // The first batch refreshes the whole list. Later batches are inserted at startIndex,
        // the slot the footer held before.
        if (startIndex != 0) {
            notifyItemRangeInserted(startIndex, count);
        } else {
            notifyDataSetChanged();
        }
    }

    public int getVideoCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * 点赞数变化后重绘列表
     */
    public void refreshLikes() {
        // Redraws every row rather than a range.
        notifyDataSetChanged();
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * The list object is kept, so hasVideoList still returns true after clearing.
     */
    public void clearVideos() {
        if (videos != null) {
            videos.clear();
        }
        notifyDataSetChanged();
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // -1 为底部状态项
        if (viewType == -1) {
            // Footer type -1 comes from getItemViewType for the last position.
            View footerView = inflater.inflate(
                    R.layout.item_discover_video_bottom, parent, false);
            return new StatusViewHolder(footerView);
        } else {
            View videoItemView = inflater.inflate(R.layout.item_discover_video, parent, false);
            return new VideoViewHolder(videoItemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusViewHolder) {
            // A state outside 0 to 2 leaves the footer as it was last shown.
            if (footerState == 0) {
                ((StatusViewHolder) holder).showLoading();
            } else if (footerState == 1) {
                ((StatusViewHolder) holder).showNetworkError();
            } else if (footerState == 2) {
                ((StatusViewHolder) holder).showNoMoreComments();
            }
        } else if (holder instanceof VideoViewHolder) {
            // Only list type 1 registers the vid; every bind then calls incrementFirst for it.
            if (1 == listType) {
                WordCounter.getInstance().addWord(videos.get(position).vid);
            }
            WordCounter.getInstance().incrementFirst(videos.get(position).vid);
            ((VideoViewHolder) holder).bind(videos, position);
            ((VideoViewHolder) holder).setTopicIndex(viewMode);
            ((VideoViewHolder) holder).setTopic(topic);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra row for the footer, but only when there is at least one video; an empty
        // list shows neither videos nor a footer.
        return videos == null || videos.isEmpty() ? 0 : videos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; every other position is a video row of type 1.
        if (hasVideoList() && position == getItemCount() - 1) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * 是否有待显示的视频列表数据
     * @return true:有待显示数据 false:没有待显示数据
     */
    public boolean hasVideoList() {
        // True for any non-null list, including an empty one.
        return videos != null;
    }

    /**
     * 加载底部开始加载更多的数据
     */
    public void showLoadingFooter() {
        if (hasVideoList()) {
            footerState = 0;
            // Only the footer row, the last position, is rebound.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * 底部显示网络错误
     */
    public void showNetworkErrorFooter() {
        if (hasVideoList()) {
            footerState = 1;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * 底部显示“已加载全部数据”文案提示
     */
    public void showNoMoreFooter() {
        if (hasVideoList()) {
            footerState = 2;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 底部状态项在瀑布流中的布局参数处理
        if (holder instanceof StatusViewHolder) {
            final View itemView = holder.itemView;
            final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Only staggered grid layout params can span columns; under other layout managers the
            // footer is left as is.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sglp =
                        (StaggeredGridLayoutManager.LayoutParams) lp;
                sglp.setFullSpan(true);
            }
        }
    }

}
