/*
 * Lists followed users, one row each, from a list that can be set whole or extended page by page.
 * The last user's title is exposed as the cursor for loading the next page. Neither setUsers nor
 * appendUsers notifies the RecyclerView, so the caller must refresh it after changing data.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.viewholder.FollowUserViewHolder;
import com.baidu.baidutranslate.discover.data.model.VideoListItem;

import java.util.List;

/**
 * @ClassName: FollowUserAdapter
 * @Description: 关注用户列表数据
 */
public final class FollowUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VideoListItem> users;
    private LayoutInflater inflater;

    public void setUsers(List<VideoListItem> users) {
        this.users = users;
    }

    /**
     * When no list is held yet, the incoming list object itself is adopted, so later appends add
     * to that caller's list.
     */
    public void appendUsers(List<VideoListItem> users) {
        if (this.users == null) {
            this.users = users;
            return;
        }
        if (users != null) {
            this.users.addAll(users);
        }
    }

    public String getLastUserId() {
        if (users == null || users.isEmpty()) {
            return null;
        }
        // Returns null for an empty or missing list, which tells the caller there is no cursor
        // yet.
        return users.get(users.size() - 1).title;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.item_follow_user_data, parent, false);
        return new FollowUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FollowUserViewHolder) holder).bind(users.get(position));
    }

}
