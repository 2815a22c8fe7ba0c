/*
 * Fills one banner page with a topic's cover, label, title, video count and view count. The label
 * is drawn by TopicListViewHolder.bindLabel, and both counts are formatted into string resources.
 * The click handler, wired through the generated binding, logs a statistics event and opens the
 * detail screen for the topic bound last.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 表演空间横幅Holder
 */
public class ActorParkBannerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views are injected by ButterKnife.bind in the constructor through the generated binding
     * class, so they are package-private rather than private.
     */
    @BindView(R.id.funny_topic_cover)
    ImageView mCoverImage;
    @BindView(R.id.funny_topic_label)
    TextView mLabelText;
    @BindView(R.id.funny_topic_title)
    TextView mTitleText;
    @BindView(R.id.funny_topic_video_count)
    TextView mVideoCountText;
    @BindView(R.id.funny_topic_view_count)
    TextView mViewCountText;

    private Context context;

    /**
     * Taken from the shared default options in DisplayOptionsCache and reused for each cover load.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Set by bindTopic and read by the click handler; it is null until bindTopic has run.
     */
    private Topic topic;

    public ActorParkBannerViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);

        if (displayOptions == null) {
            displayOptions = DisplayOptionsCache.getDefaultOptions();
        }
    }

    public final void bindTopic(Topic topic) {
        this.topic = topic;
        ImageLoader.getInstance().displayImage(topic.coverUrl, mCoverImage, displayOptions);
        TopicListViewHolder.bindLabel(mLabelText, topic);
        mTitleText.setText(topic.title);
        // The integer count fills the placeholder in the string resource, so the wording stays in
        // resources.
        mVideoCountText.setText(mVideoCountText.getResources().getString(R.string.funny_topic_video_count, topic.videoCount));
        mViewCountText.setText(mViewCountText.getResources().getString(R.string.funny_topic_view_count, topic.viewCount));
    }

    @OnClick(R.id.funny_topic_cover)
    void onItemClick() {
        // The statistics event is logged before the activity starts, so it counts every tap on the
        // cover.
        StatService.onEvent(context, "xij_banner", "[戏精]首页话题banner位的点击次数");
        TopicDetailActivity.start(context, topic);
    }
}
