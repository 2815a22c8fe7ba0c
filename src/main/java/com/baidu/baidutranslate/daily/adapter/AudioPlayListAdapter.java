/*
 * Shows a list of audio items in a RecyclerView with one row layout, with each row bound by
 * AudioPlayViewHolder. setItems replaces the list and refreshes every row.
 */
package com.baidu.baidutranslate.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioItem;
import com.baidu.baidutranslate.daily.audio.AudioPlayViewHolder;

import java.util.List;

/**
 * 音频播放列表展示
 */
public final class AudioPlayListAdapter extends RecyclerView.Adapter {
    /**
     * 列表数据
     */
    private List<AudioItem> items;
    /**
     * 布局加载管理器
     */
    private LayoutInflater inflater;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Inflated against the parent without attaching, because RecyclerView adds the row itself.
        View itemView = inflater.inflate(R.layout.item_view_audio_play_list, parent, false);
        AudioPlayViewHolder viewHolder = new AudioPlayViewHolder(itemView);
        return viewHolder;
    }

    /**
     * The holder receives the whole list plus the position rather than a single item.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AudioPlayViewHolder) holder).bind(items, position);
    }

    /**
     * 设置音频列表数据
     * @param items 音频列表
     */
    public final void setItems(List<AudioItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return (items == null ? 0 : items.size());
    }
}
