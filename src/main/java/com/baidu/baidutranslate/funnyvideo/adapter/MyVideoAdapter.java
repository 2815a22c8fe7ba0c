/*
 * RecyclerView adapter for the user's video list, with one MyVideoViewHolder row per
 * VideoCommonData and a single view type. Videos are appended with addVideos and removed by id
 * with removeVideo; only removeVideo notifies the view.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.MyVideoViewHolder;

import java.util.List;

public final class MyVideoAdapter extends RecyclerView.Adapter {

    private List<VideoCommonData> videos;
    private LayoutInflater inflater;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyVideoViewHolder) holder).bindData(videos.get(position));
    }

    public void addVideos(List<VideoCommonData> videos) {
        // The first non-null list is kept by reference and later batches are appended to it, so it
        // must be mutable; a null batch is ignored, and the caller must notify.
        if (this.videos == null) {
            this.videos = videos;
        } else if (videos != null) {
            this.videos.addAll(videos);
        }
    }

    /**
     * 删除视频
     */
    public void removeVideo(String vid) {
        // Removes only the first video whose vid matches, and notifies even when none matched.
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (this.videos.get(i).vid.equals(vid)) {
                this.videos.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Cached from the first parent's context and reused for every row.
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new MyVideoViewHolder(inflater.inflate(R.layout.item_funny_my_video_list, parent, false));
    }
}
