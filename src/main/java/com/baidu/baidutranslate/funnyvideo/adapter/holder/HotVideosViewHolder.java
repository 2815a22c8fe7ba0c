/*
 * Shows one video card in a list and handles its three click targets. bindVideo keeps the whole
 * list and the item's index, because the details click turns every id into a play list: a topic
 * list when a topic was set, otherwise a hot list using the adapter position. The praise icon
 * checks network, login and the icon's tag, then raises the count in the shared FunnyVideoState,
 * records the praise locally, sends the like request and updates the icon. The topic label opens
 * that topic's detail screen. The icon's tag carries the praised flag from bindVideo to the click
 * handler.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.RatioImageView;
import com.baidu.baidutranslate.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.funnyvideo.activity.TopicDetailActivity;
import com.baidu.baidutranslate.funnyvideo.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.funnyvideo.data.model.VideoPlayList;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoState;
import com.baidu.baidutranslate.funnyvideo.util.PraiseAnimation;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**热门视频holder*/
public class HotVideosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Taken from the item view and used for launching screens, showing dialogs and reading local
     * praise records.
     */
    private Context context;

    @BindView(R.id.video_cover_view)
    RatioImageView mCoverImage;
    @BindView(R.id.video_praise_text)
    TextView mPraiseText;
    @BindView(R.id.video_praise_pic)
    ImageView mPraisePic;
    @BindView(R.id.video_detail_text)
    TextView mDetailText;
    @BindView(R.id.video_topic_text)
    TextView mTopicText;
    @BindView(R.id.funny_user_portrait_image)
    ImageView mPortraitImage;
    @BindView(R.id.funny_user_display_name)
    TextView mUserNameText;
    @BindView(R.id.funny_hot_video_click_to_details)
    LinearLayout mClickToDetails;

    /**
     * Built once per holder, on the first bindVideo call, and reused for later cover loads.
     */
    private DisplayImageOptions displayOptions;
    /**
     * The whole list is kept, not just one item, because the details click passes every id to the
     * player.
     */
    private List<VideoCommonData> videos;
    /**
     * Index of this card's item within videos; onClick reads the same entry.
     */
    private int videoIndex;
    /**
     * Shared singleton of praise counts keyed by video id; bindVideo reads it and the praise click
     * writes it.
     */
    private FunnyVideoState praiseCounter;

    /**
     * Passed only to createHotList; the topic list branch does not use it.
     */
    private int position;

    // 不为null的Topic，代表本视频是话题视频
    private Topic topic;
    /**
     * Must be set before a details click, since it decides which kind of play list is built.
     */
    public final void setTopic(Topic topic) {
        this.topic = topic;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public HotVideosViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        // The binding class marks every view as required, so these null checks only matter if
        // binding was skipped.
        if (null != mClickToDetails)
            mClickToDetails.setOnClickListener(this);
        if (null != mTopicText)
            mTopicText.setOnClickListener(this);
        if (null != mPraisePic)
            mPraisePic.setOnClickListener(this);
        if (mTopicText != null)
            mTopicText.setOnClickListener(this);
        if (praiseCounter == null)
            praiseCounter = FunnyVideoState.getInstance();
    }

    // 绑定完整数据
    public final void bindVideo(List<VideoCommonData> videos, int index) {
        this.videos = videos;
        videoIndex = index;
        // An index outside the list throws here, before any view changes.
        VideoCommonData item = videos.get(index);
        // A null item returns before any view is touched, so the card keeps whatever the previous
        // binding showed.
        if (item == null)
            return;

        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }

        ImageLoader.getInstance().displayImage(item.coverUrl, mCoverImage, displayOptions);

        // The count comes from the shared counter rather than from the item, so a praise made
        // elsewhere shows here on rebind.
        mPraiseText.setText(String.valueOf(praiseCounter.getPraiseCount(item.vid)));

        if (TextUtils.isEmpty(item.detail)) {
            mDetailText.setVisibility(View.GONE);
        } else {
            mDetailText.setVisibility(View.VISIBLE);
            mDetailText.setText(item.detail);
        }

        Activity activity = ViewUtil.getActivity(mTopicText);
        // The topic label is hidden only when the hosting activity is TopicDetailActivity; a null
        // activity still counts as a list and shows it.
        boolean isTopicList = (null == activity || !(activity instanceof TopicDetailActivity));
        if (isTopicList) {
            mTopicText.setVisibility(View.VISIBLE);
            mTopicText.setText(item.topicTitle);
        } else {
            mTopicText.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(item.userPic, mPortraitImage);

        mUserNameText.setText(item.userName);

        // The image follows the local praise record, and the tag saves that state for the click
        // handler.
        if (null != item && null != mPraisePic) {
            if (VideoPraiseDaoExtend.isPraised(context, item.vid)) {
                mPraisePic.setImageResource(R.drawable.funny_praise_white_icon_selected);
                mPraisePic.setTag(true);
            } else {
                mPraisePic.setImageResource(R.drawable.funny_praise_white_icon_normal);
                mPraisePic.setTag(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.funny_hot_video_click_to_details) {
            if (null != videos) {
                // Null items add null ids, so each id keeps the same index as its video and
                // videoIndex still points at the tapped one.
                List<String> ids = new ArrayList<>();
                for (VideoCommonData videoItem : videos) {
                    ids.add(videoItem == null ? null : videoItem.vid);
                }
                VideoPlayList list;
                // 根据传入的topic是否为空，创建话题或热门列表
                if (topic == null) {
                    list = VideoPlayList.createHotList(ids, position, videoIndex);
                } else {
                    list = VideoPlayList.createTopicList(ids, topic, videoIndex);
                }

                // 统计视频播放量
                if (videoIndex >= 0 && videoIndex < videos.size()) {
                    VideoStatistics.reportClick((
                            videos.get(videoIndex) == null) ? null : videos.get(videoIndex).vid,
                            topic == null);
                }

                VideoPlayActivity.start(context, list);
            }
        } else if (v.getId() == R.id.video_praise_pic) {
            if (null != mPraisePic && null != videos) {
                // Checks run in this order: network, then login, then the already-praised tag, and
                // each one exits without changing the count.
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.show(R.string.net_work_error);
                    return;
                }
                if (!SapiAccountManager.getInstance().isLogin()) {
                    Activity activity = ViewUtil.getActivity(v);
                    if (null != activity) {
                        LoginFragment.launch(activity);
                    }
                    return;
                }
                Object tag = mPraisePic.getTag();
                // A true tag means this card was praised already, either in the local record at
                // bind time or by an earlier click.
                if (null != tag && tag instanceof Boolean && (Boolean) tag) {
                    LogUtil.debug("已经点赞");
                    return;
                }
                final VideoCommonData item = videos.get(videoIndex);
                if (null != item && !TextUtils.isEmpty(item.vid)) {
                    // For example, a stored count of 5 becomes 6, which is written back to the
                    // shared counter and shown below.
                    int praiseCount = praiseCounter.getPraiseCount(item.vid) + 1;
                    praiseCounter.setPraiseCount(item.vid, praiseCount);

                    // The local record is written before the request, and the failure callback
                    // only defers to the superclass, so the raised count and the record stay in
                    // place whatever the request returns.
                    VideoPraiseDaoExtend.insertPraise(App.getContext(), item.vid);
                    TranslateApi.likeVideo(App.getContext(), item.vid, new JsonCallback<Object>() {
                        @Override
                        protected final void onFailure(Throwable e) {
                            super.onFailure(e);
                        }
                    });
                    mPraiseText.setText(String.valueOf(praiseCount));
                    mPraisePic.setImageResource(R.drawable.funny_praise_white_icon_selected);
                    mPraisePic.setTag(true);
                    PraiseAnimation.play(mPraisePic);
                }
            }
        } else if (v.getId() == R.id.video_topic_text) {
            // Only the topic id of the item is available here, so a Topic is built from it before
            // opening the detail screen.
            VideoCommonData item = videos.get(videoIndex);
            if (null != context && null != item) {
                TopicDetailActivity.start(context, Topic.fromId(item.tid));
            }
        }
    }
}
