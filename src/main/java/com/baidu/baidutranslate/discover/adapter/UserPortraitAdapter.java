/*
 * Shows one portrait row per VideoItemBase, from a list that setPortraits replaces as a whole and
 * then refreshes the full RecyclerView; a null list shows nothing.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.viewholder.UserPortraitViewHolder;
import com.baidu.baidutranslate.discover.data.model.VideoItemBase;

import java.util.List;

/**
 * @ClassName: UserPortraitAdapter
 * @Description: 顶部用户头像列表数据
 */
public final class UserPortraitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VideoItemBase> portraits;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so later changes made by the caller appear only after another
     * notify.
     */
    public void setPortraits(List<VideoItemBase> portraits) {
        this.portraits = portraits;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return portraits == null ? 0 : portraits.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View portraitView = inflater.inflate(R.layout.item_funny_topic_detail_top_user_portrait, parent, false);
        return new UserPortraitViewHolder(portraitView);
    }

    /**
     * position indexes straight into the list, because there are no header or footer rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserPortraitViewHolder) holder).bindPortrait(portraits.get(position));
    }
}
