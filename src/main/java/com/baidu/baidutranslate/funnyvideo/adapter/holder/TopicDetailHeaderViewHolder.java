/*
 * Holds the header row of a topic detail list. It fills in the topic description, a running or
 * finished label, the activity text and, when there are top users, a horizontal strip of their
 * portraits. The constructor binds the views through ButterKnife, makes the row span every column
 * of a StaggeredGridLayoutManager, and sets the portrait list to lay out horizontally. bindTopic
 * can then be called again each time the topic changes, and it reuses one UserPortraitAdapter
 * across those calls.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.discover.adapter.UserPortraitAdapter;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.model.VideoItemBase;
import com.baidu.baidutranslate.common.view.recyclerview.HorizontalSpaceItemDecoration;

import java.util.List;

public class TopicDetailHeaderViewHolder extends RecyclerView.ViewHolder {
    // 详情
    @BindView(R.id.funny_topic_detail) TextView mDetailText;
    // 标签
    @BindView(R.id.funny_topic_label) TextView mLabelText;
    // 活动时间
    @BindView(R.id.funny_topic_activity) TextView mActivityText;
    // topN混排布局
    @BindView(R.id.funny_topic_top_user_layout) View mTopUserLayout;
    // 头像列表
    @BindView(R.id.funny_topic_top_user_portrait_list) RecyclerView mTopUserList;
    // topN说明
    @BindView(R.id.funny_topic_top_user_text) TextView mTopNText;

    /**
     * Created on the first topic that has top users and kept for later binds, so the portrait list
     * keeps the same adapter instance.
     */
    private UserPortraitAdapter topUserAdapter;

    public TopicDetailHeaderViewHolder(final View itemView) {
        super(itemView);
        // Must run before the portrait list is set up below, because mTopUserList stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this, itemView);
        // 重置头部item的detalLayoutParams
        StaggeredGridLayoutManager.LayoutParams itemViewLP = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        // Full span stretches this header across all spans of the staggered grid instead of
        // leaving it in a single column.
        itemViewLP.setFullSpan(true);
        itemView.setLayoutParams(itemViewLP);
        // 初始化用户头像列表
        itemView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTopUserList.setLayoutManager(layoutManager);
        HorizontalSpaceItemDecoration decoration = new HorizontalSpaceItemDecoration();
        mTopUserList.addItemDecoration(decoration);
    }

    /**
     * topic发生变化时的绑定
     * @param topic
     */
    public final void bindTopic(Topic topic) {
        // With a null topic, every view keeps whatever the previous bind put there.
        if(topic == null) {
            return;
        }

        // 绑定文字
        mDetailText.setText(topic.description);
        // Only status 0 counts as running; every other value takes the finished branch, with
        // gray_33 text and the finish shape.
        if(topic.status == 0) { // 进行中的topic
            mLabelText.setTextColor(mLabelText.getResources().getColor(R.color.white));
            mLabelText.setText(R.string.funny_topic_running);
            mLabelText.setBackgroundResource(R.drawable.funny_topic_label_running_shape);
        } else { // 已经结束的topic
            mLabelText.setTextColor(mLabelText.getResources().getColor(R.color.gray_33));
            mLabelText.setText(R.string.funny_topic_finished);
            mLabelText.setBackgroundResource(R.drawable.funny_topic_label_finish_black_shape);
        }

        mActivityText.setText(topic.activity);

        List<VideoItemBase> topUsers = topic.topUsers;
        // A null or empty list hides the whole top-user block, so portraits from an earlier topic
        // are not shown.
        if(topUsers == null || topUsers.isEmpty()) {
            mTopUserLayout.setVisibility(View.GONE);
        } else {
            mTopUserLayout.setVisibility(View.VISIBLE);
            if(topUserAdapter == null) {
                topUserAdapter = new UserPortraitAdapter();
            }

            // The adapter is attached only once; later binds just pass new data into the same
            // adapter through setPortraits.
            if(mTopUserList.getAdapter() == null) {
                mTopUserList.setAdapter(topUserAdapter);
            }
            topUserAdapter.setPortraits(topUsers);
            mTopNText.setText(R.string.funny_topic_top);
        }
    }
}
