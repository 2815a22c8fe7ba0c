/*
 * Shows the heading row of a follow or fan list. bind puts the list's total into a formatted
 * string resource. A null list shows 0.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.VideoItemList;

/**
 * 我的关注/粉丝的列表标题ViewHolder
 */
public final class FollowCountViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView countView;

    private VideoItemList followCount;

    public FollowCountViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        countView = (TextView) itemView.findViewById(R.id.funny_user_follow_count);
    }

    /**
     * Keeps the passed list in followCount, then shows data.total. A null argument gives a count
     * of 0 rather than an exception.
     */
    public final void bind(VideoItemList data) {
        followCount = data;
        int count = data == null ? 0 : data.total;
        countView.setText(context.getString(R.string.funny_user_user_follow, count));
    }

}
