/*
 * Backs the full-screen video pager: each page maps to the id at its position in a VideoPlayList.
 * The id "-1" gives an empty page and any other id a vertical video page. Binding hands each
 * holder and its id to the VideoDataLoader, which fills the page. The page count comes from the
 * play list's remaining count.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.EmptyVideoHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.VerticalVideoViewHolder;
import com.baidu.baidutranslate.funnyvideo.data.model.VideoPlayList;
import com.baidu.baidutranslate.funnyvideo.util.VideoDataLoader;

/**
 * Pages of the full-screen video pager: one page per id of the play list; the id "-1" is the
 * empty last page. Each page is handed to the VideoDataLoader under its id, which fills it.
 */
public class VideoPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_EMPTY = 1;

    private final VideoPlayList playList;
    private final VideoDataLoader dataLoader;

    public VideoPlayAdapter(Context context, VideoPlayList playList) {
        this.playList = playList;
        this.dataLoader = VideoDataLoader.getInstance(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the id at the position, so an id that changes between "-1" and
        // a real id makes RecyclerView create the other kind of holder.
        return "-1".equals(playList.getVideoAt(position)) ? TYPE_EMPTY : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY) {
            return new EmptyVideoHolder(inflater.inflate(R.layout.item_funny_vertical_video_empty, parent, false));
        }
        View view = inflater.inflate(R.layout.item_funny_vertical_video, parent, false);
        // The play list's source is passed to each video holder at creation, so every video page
        // of this adapter carries the same source.
        return new VerticalVideoViewHolder(view, playList.getSource());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String id = playList.getVideoAt(position);
        if (holder instanceof EmptyVideoHolder) {
            dataLoader.bindEmptyHolder(id, (EmptyVideoHolder) holder);
        } else {
            VerticalVideoViewHolder videoHolder = (VerticalVideoViewHolder) holder;
            // Holders are recycled across positions, so the id is reset on every bind before the
            // loader is asked to fill the page.
            videoHolder.setVideoId(id);
            dataLoader.bindHolder(id, videoHolder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no pages, so getItemViewType and onBindViewHolder are never asked for
        // a position.
        return playList == null ? 0 : playList.getRemainingCount();
    }
}
