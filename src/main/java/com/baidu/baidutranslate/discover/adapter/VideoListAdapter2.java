/*
 * Backs a video playback list in which each video's atype chooses its holder (17 opens a video, 19
 * hides one, and anything else shows status) and a trailing footer is tinted with themeColor.
 * Stable ids come from a hash of vid, atype and videoUrl. Callers push one-time actions through
 * the state field: the action is set, then a full refresh follows. The first VideoPlayInfoHolder
 * bound after that performs the action instead of binding data and resets state to -1, and later
 * holders bind normally. setSelectedPosition marks which row binds as selected and counts views of
 * atype 18 videos.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.viewholder.FooterViewHolder;
import com.baidu.baidutranslate.discover.viewholder.HiddenVideoViewHolder;
import com.baidu.baidutranslate.discover.viewholder.OpenVideoViewHolder;
import com.baidu.baidutranslate.discover.viewholder.StatusVideoViewHolder;
import com.baidu.baidutranslate.discover.viewholder.VideoPlayInfoHolder;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.discover.utils.WordCounter;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class VideoListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VideoCommonData> videos;
    private LayoutInflater inflater;

    private int themeColor = AppConstants.LOAD_MORE_DEFAULT;
    private String channelId;
    private int networkType;
    // -1 binds normally; -2, -3, -5 and -6 make the next bind replay one pending action on the holders.
    private int state;
    private int selectedPosition;
    private int requestCode;
    private int resultCode;
    private Intent resultData;

    public VideoListAdapter2(String channelId) {
        // This must run before any observer is registered, because RecyclerView throws if stable
        // ids change while observers are attached.
        setHasStableIds(true);
        this.channelId = channelId;
        // The network type is read once here; after that it changes only through
        // refreshNetworkType.
        networkType = NetworkUtil.getNetworkType(BaseApplication.getInstance());
        videos = new ArrayList<>();
    }

    public void addVideos(List<? extends VideoCommonData> videoCommonDataList) {
        if (videoCommonDataList == null) {
            return;
        }
        // Videos with isFollow == 1 have their uuid recorded in the shared FollowCache before
        // their rows are bound.
        FollowCache followCache = FollowCache.getInstance();
        if (videoCommonDataList != null && !videoCommonDataList.isEmpty()) {
            for (VideoCommonData data : videoCommonDataList) {
                if (data.isFollow == 1) {
                    followCache.addFollow(data.uuid);
                }
            }
        }
        // The row count is compared before and after the add so that the footer is counted. For
        // example, empty plus 5 videos goes from 0 to 6 rows and inserts 6 at 0, while 5 plus 3
        // goes from 6 to 9 and inserts 3 at 5.
        int start = videos.size();
        int rows = getItemCount();
        videos.addAll(videoCommonDataList);
        notifyItemRangeInserted(start, getItemCount() - rows);
    }

    public List<VideoCommonData> getVideos() {
        // The live list is returned, so callers who change it must notify the adapter themselves.
        return videos;
    }

    public String getLastVid() {
        if (videos == null || videos.isEmpty()) {
            // Returns an empty string when there are no videos or when the last entry is null.
            return "";
        }
        VideoCommonData data = videos.get(videos.size() - 1);
        if (data == null) {
            return "";
        }
        return data.vid;
    }

    private boolean hasVideos() {
        return videos != null && !videos.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == -1) {
            return new FooterViewHolder(inflater.inflate(R.layout.item_funny_video_bottom, parent, false));
        }
        View view = inflater.inflate(R.layout.item_video_common_play, parent, false);
        // All three holders share one layout; atype 18 and any other value fall through to
        // StatusVideoViewHolder.
        if (viewType == 17) {
            return new OpenVideoViewHolder(view, channelId);
        } else if (viewType == 19) {
            return new HiddenVideoViewHolder(view, channelId);
        }
        return new StatusVideoViewHolder(view, channelId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoPlayInfoHolder) {
            // Each pending action takes over this bind: the holder does not receive the data at
            // this position, and state returns to -1 so only one holder acts.
            if (state == -2) {
                VideoPlayInfoHolder viewHolder = (VideoPlayInfoHolder) holder;
                viewHolder.onActivityResult(requestCode, resultCode, resultData);
                viewHolder.resumePlayback();
                state = -1;
                return;
            }
            if (state == -3) {
                VideoPlayInfoHolder viewHolder = (VideoPlayInfoHolder) holder;
                viewHolder.setNetworkTypeAndToggle(networkType);
                state = -1;
                return;
            }
            if (state == -5) {
                VideoPlayInfoHolder viewHolder = (VideoPlayInfoHolder) holder;
                viewHolder.resumePlayback();
                state = -1;
                return;
            }
            if (state == -6) {
                VideoPlayInfoHolder viewHolder = (VideoPlayInfoHolder) holder;
                viewHolder.onPlaybackPaused();
                state = -1;
                return;
            }
            VideoCommonData data = videos.get(position);
            VideoPlayInfoHolder viewHolder = (VideoPlayInfoHolder) holder;
            viewHolder.setNetworkType(networkType);
            // Only the row at selectedPosition is bound as selected.
            viewHolder.bindData(data, selectedPosition == position);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).showState(themeColor);
        }
    }

    @Override
    public int getItemCount() {
        int videoCount = hasVideos() ? videos.size() : 0;
        if (videoCount > 0) {
            videoCount++;
        }
        return videoCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the footer; a null entry falls back to the default type 0 and so
        // to StatusVideoViewHolder.
        if (position == getItemCount() - 1) {
            return -1;
        }
        VideoCommonData data = videos.get(position);
        if (data == null) {
            return super.getItemViewType(position);
        }
        return data.atype;
    }

    @Override
    public long getItemId(int position) {
        if (position == getItemCount() - 1) {
            // The footer gets id 0; any exception while reading the entry also gives 0.
            return 0L;
        }
        try {
            VideoCommonData data = videos.get(position);
            return Objects.hash(data.vid, String.valueOf(data.atype), data.videoUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The pending action is cleared first, so the full refresh rebinds every holder with the
        // new selection.
        state = -1;
        notifyDataSetChanged();
        if (selectedPosition >= 0 && selectedPosition < videos.size()) {
            VideoCommonData data = videos.get(selectedPosition);
            // Every selection of an atype 18 video increments its count in WordCounter, including
            // repeated selections.
            if (data != null && data.atype == 18) {
                WordCounter.getInstance().incrementSecond(data.vid);
            }
        }
    }

    public void setErrorState() {
        // A pending activity result is not replaced by this state.
        if (state == -2) {
            return;
        }
        state = -5;
        notifyDataSetChanged();
    }

    public void setNoMoreState() {
        state = -6;
        notifyDataSetChanged();
    }

    public void setResult(int requestCode, int resultCode, Intent data) {
        state = -2;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = data;
        notifyDataSetChanged();
    }

    public void refreshNetworkType(int networkType) {
        // The update is skipped while no network is available, so holders keep the old type.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance())) {
            return;
        }
        this.networkType = networkType;
        state = -3;
        notifyDataSetChanged();
    }

    public void setThemeColor(int color) {
        // Only the footer is rebound, and only when the color actually changes and rows exist.
        if (this.themeColor != color) {
            this.themeColor = color;
            int count = getItemCount();
            if (count > 0) {
                notifyItemChanged(count - 1);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Each video holder is unbound as soon as it leaves the window.
        if (holder instanceof VideoPlayInfoHolder) {
            ((VideoPlayInfoHolder)holder).onUnbind();
        }
    }
}
