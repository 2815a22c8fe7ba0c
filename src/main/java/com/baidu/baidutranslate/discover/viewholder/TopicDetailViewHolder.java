/*
 * Renders a topic's header block: its description, a running or finished label, the activity text
 * and a horizontal strip of top-user portraits. The constructor makes the row span the full width
 * of a staggered grid and sets up the portrait list once. bindTopic then fills the views,
 * attaching a UserPortraitAdapter the first time there are top users and reusing it after that.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.baidutranslate.common.view.recyclerview.HorizontalSpaceItemDecoration;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.UserPortraitAdapter;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.model.VideoItemBase;

import java.util.List;

/**
 * 话题详情ViewHolder
 */
public final class TopicDetailViewHolder extends RecyclerView.ViewHolder {
    private TextView detailView;
    private TextView labelView;
    private TextView activityView;
    private View topUserLayout;
    private RecyclerView topUserList;
    private TextView topUserText;
    private UserPortraitAdapter topUserAdapter;

    public TopicDetailViewHolder(View itemView) {
        super(itemView);
        detailView = (TextView) itemView.findViewById(R.id.funny_topic_detail);
        labelView = (TextView) itemView.findViewById(R.id.funny_topic_label);
        activityView = (TextView) itemView.findViewById(R.id.funny_topic_activity);
        topUserLayout = itemView.findViewById(R.id.funny_topic_top_user_layout);
        topUserList = (RecyclerView) itemView.findViewById(R.id.funny_topic_top_user_portrait_list);
        topUserText = (TextView) itemView.findViewById(R.id.funny_topic_top_user_text);

        // setFullSpan makes this row take every column when the host list uses a
        // StaggeredGridLayoutManager, instead of sitting in one column.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        itemView.setLayoutParams(layoutParams);

        itemView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topUserList.setLayoutManager(layoutManager);
        // Added in the constructor rather than in bindTopic, so rebinding does not stack extra
        // spacing decorations.
        topUserList.addItemDecoration(new HorizontalSpaceItemDecoration());
    }

    public final void bindTopic(Topic topic) {
        // A null topic leaves every view showing whatever the previous bind set.
        if (topic == null) {
            return;
        }
        detailView.setText(topic.description);
        // 话题状态标签
        if (topic.status == 0) {
            // 进行中
            labelView.setTextColor(labelView.getResources().getColor(R.color.white_without_mode));
            labelView.setText(R.string.funny_topic_running);
            labelView.setBackgroundResource(R.drawable.funny_topic_label_running_shape);
        } else {
            // 已结束
            labelView.setTextColor(labelView.getResources().getColor(R.color.gray_33));
            // Reached for every status other than 0, so unknown values also show the finished
            // label and its gray styling.
            labelView.setText(R.string.funny_topic_finished);
            labelView.setBackgroundResource(R.drawable.funny_topic_label_finish_black_shape);
        }
        // 话题活动说明
        activityView.setText(topic.activity);
        // 话题排行用户头像
        List<VideoItemBase> topUsers = topic.topUsers;
        // Hides the whole portrait block, heading text included, when there is no one to show.
        if (topUsers == null || topUsers.isEmpty()) {
            topUserLayout.setVisibility(View.GONE);
        } else {
            topUserLayout.setVisibility(View.VISIBLE);
            // The adapter is created once and attached only while the list has none, so rebinding
            // keeps the same adapter and only swaps its data.
            if (topUserAdapter == null) {
                topUserAdapter = new UserPortraitAdapter();
            }
            if (topUserList.getAdapter() == null) {
                topUserList.setAdapter(topUserAdapter);
            }
            // The heading text is set only on this branch, because the block is hidden otherwise.
            topUserAdapter.setPortraits(topUsers);
            topUserText.setText(R.string.funny_topic_top);
        }
    }

}
