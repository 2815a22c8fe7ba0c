/*
 * Holds the views of one topic row and styles a topic's status label. ButterKnife binds the views
 * in the constructor. Tapping the cover opens the topic detail page for the topic field. bindLabel
 * is static and uses only its arguments, so other code can style any label view with it.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;

public class TopicListViewHolder extends RecyclerView.ViewHolder {

    /**话题封面图**/
    @BindView(6269)
    ImageView mCoverImage;

    /**话题标题**/
    @BindView(6282)
    TextView mTitleText;

    /**话题描述**/
    @BindView(6270)
    TextView mDetailText;

    /**话题标签**/
    @BindView(6277)
    TextView mLabelText;

    /**浏览数**/
    @BindView(6289)
    TextView mViewCountText;

    /**视频数**/
    @BindView(6286)
    TextView mVideoCountText;

    private Topic topic;
    private Context context;

    protected TopicListViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    /**
     * Hands the topic field to TopicDetailActivity.start unchanged, whatever it holds at click
     * time.
     */
    @OnClick(6269)
    void onTopicImageClick() {
        //进入话题页面
        TopicDetailActivity.start(context, topic);
    }

    /**
     * 话题状态标签：status 0 为进行中，其余为已结束
     */
    public static void bindLabel(TextView labelView, Topic topic) {
        // Text color, string and background are always set together, so a recycled label never
        // mixes running and finished styling.
        if (topic.status == 0) {
            labelView.setTextColor(labelView.getResources().getColor(com.baidu.baidutranslate.R.color.white_without_mode));
            labelView.setText(com.baidu.baidutranslate.R.string.funny_topic_running);
            labelView.setBackgroundResource(com.baidu.baidutranslate.R.drawable.funny_topic_label_running_shape);
        } else {
            labelView.setTextColor(labelView.getResources().getColor(com.baidu.baidutranslate.R.color.gray_33));
            labelView.setText(com.baidu.baidutranslate.R.string.funny_topic_finished);
            labelView.setBackgroundResource(com.baidu.baidutranslate.R.drawable.funny_topic_label_finish_black_shape);
        }
    }
}
