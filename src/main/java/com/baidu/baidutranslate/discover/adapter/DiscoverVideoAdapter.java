/*
 * Shows a list of videos in a RecyclerView, followed by one status footer row that exists only
 * while the list is non-empty. addVideos appends batches and records whether more pages exist.
 * showErrorFooter and showNoMoreFooter switch footerState and rebind only the footer, which
 * StatusViewHolder renders. Every other row is a UserVideoViewHolder that receives the whole list
 * plus its position. When the layout is a staggered grid, the footer stretches across all columns.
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
import com.baidu.baidutranslate.discover.viewholder.UserVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 发现栏目视频列表 adapter
 */

public final class DiscoverVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These footerState values are read in onBindViewHolder; the adapter starts in the loading
     * state.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_NO_MORE = 2;
    private LayoutInflater inflater;
    private List<VideoCommonData> videos;
    private int footerState = STATE_LOADING;
    private boolean hasMore;
    public DiscoverVideoAdapter() {
    }
    public void addVideos(List<VideoCommonData> videoCommonDataList, boolean hasMore) {
        if (videoCommonDataList == null) {
            return;
        }
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
        }
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // positionStart is the old size, so new rows go just before the footer: with 10 videos,
        // adding 5 inserts rows 10 to 14 and the footer moves to 15.
        int positionStart = videos.size();
        int itemCount = videoCommonDataList.size();
        videos.addAll(videoCommonDataList);
        // Going from empty to filled also creates the footer row, which a range insert of the
        // videos alone would not report, so the whole set is refreshed.
        if (positionStart == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }
    /**
     * 点赞数变化后重绘列表
     */
    public void refreshLikes() {
        notifyDataSetChanged();
    }

    /**
     * The list object is kept, and the count drops to 0, which also removes the footer.
     */
    public void clear() {
        if (videos != null) {
            videos.clear();
        }
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // -1 is the type getItemViewType returns for the last row when videos exist.
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.item_discover_video_bottom, parent, false);
            return new StatusViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_discover_video_user_center, parent, false);
            return new UserVideoViewHolder(view);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof StatusViewHolder) {
            if (footerState == STATE_LOADING) {
                ((StatusViewHolder) vh).showLoading();
            } else if (footerState == STATE_ERROR) {
                ((StatusViewHolder) vh).showNetworkError();
            } else if (footerState == STATE_NO_MORE) {
                ((StatusViewHolder) vh).showNoMoreComments();
            }

        } else if (vh instanceof UserVideoViewHolder) {
            UserVideoViewHolder videoViewHolder = (UserVideoViewHolder) vh;
            // hasMore is handed to each video row along with the full list.
            videoViewHolder.bind(videos, position, hasMore);
        }
    }
    @Override
    public int getItemCount() {
        // Counts one extra row for the footer, for example 3 videos give 4 rows with the footer at
        // row 3; an empty list gives 0 so no footer stands alone.
        return videos == null || videos.isEmpty() ? 0 : videos.size() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        // The hasVideos check matters because with no videos getItemCount() - 1 is -1.
        if (hasVideos() && position == getItemCount() - 1) {
            return -1;
        }
        return 1;
    }
    private boolean hasVideos() {
        return videos != null && !videos.isEmpty();
    }
    public void showErrorFooter() {
        // Does nothing when empty, since no footer row exists to rebind.
        if (hasVideos()) {
            footerState = STATE_ERROR;
            notifyItemChanged(getItemCount() - 1);
        }
    }
    public void showNoMoreFooter() {
        if (hasVideos()) {
            footerState = STATE_NO_MORE;
            notifyItemChanged(getItemCount() - 1);
        }
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Full span makes the footer cover the whole width instead of a single grid cell.
        if (holder instanceof StatusViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
