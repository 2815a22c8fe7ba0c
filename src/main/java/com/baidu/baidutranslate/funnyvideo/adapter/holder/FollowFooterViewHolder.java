/*
 * Shows a list footer with the number of followed columns and a button whose label and destination
 * depend on that number. When the count is 6 or less, the button reads "all" and opens
 * MineAttentionAllColumnsFragment. Above 6 it reads "more" and opens MineAttentionFragment.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionAllColumnsFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionFragment;

public final class FollowFooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    // 关注计数
    private TextView followCountText;
    // 更多按钮
    private TextView moreButton;
    // 当前专栏数量
    private int columnCount;

    public FollowFooterViewHolder(View footerView) {
        super(footerView);
        context = footerView.getContext();
        followCountText = footerView.findViewById(R.id.funny_user_column_follow_count);
        moreButton = footerView.findViewById(R.id.funny_user_column_more_btn);
        moreButton.setOnClickListener(this);
    }

    public void bind(int columnCount) {
        this.columnCount = columnCount;
        followCountText.setText(context.getString(R.string.funny_user_column_follow, columnCount));
        if (columnCount <= 6) {
            moreButton.setText(R.string.funny_user_column_all);

        } else {
            moreButton.setText(R.string.funny_user_column_more);
        }
    }

    @Override
    public void onClick(View view) {
        // Only moreButton is registered with this listener, so this check is the only branch.
        if (view == moreButton) {
            if (columnCount <= 6) {
                MineAttentionAllColumnsFragment.show(context);
            } else {
                MineAttentionFragment.show(context);
            }
        }
    }
}
