/*
 * Shows one video card with cover, title, author and like count, and handles play and like taps.
 * bind keeps the whole list and the position, so a tap can hand the full list to
 * IVideoPlayerService and start playing at this item. When setTopic was called, the topic is
 * passed along too. The like count comes from LikeCache and the liked state from
 * VideoPraiseDaoExtend. A like tap updates both locally, marks LikeCache changed and sends
 * DiscoverApi.likeVideo, redrawing the card before the server replies.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.common.provider.IVideoPlayerService;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONObject;

import java.util.List;

/**
 * 视频列表的ViewHolder
 */
public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView coverView;
    private final ImageView likeIconView;
    private final ImageView userIconView;
    private final TextView titleView;
    private final TextView likeCountView;
    private final TextView userNameView;
    private DisplayImageOptions imageOptions;

    /**
     * Set by bind and read by onClick to find the tapped video in the shared list.
     */
    private int position;
    private List<VideoCommonData> videoList;

    /**
     * When non-null, playback goes through playVideoListWithExtra, and reportClick receives false
     * instead of true.
     */
    private Topic topic;
    private int topicIndex;

    public VideoViewHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
        titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
        userIconView = (ImageView) itemView.findViewById(R.id.iv_user_icon);
        userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        likeIconView = (ImageView) itemView.findViewById(R.id.iv_like_icon);
        likeCountView = (TextView) itemView.findViewById(R.id.tv_like_count);


        if (null == imageOptions) {
            imageOptions = new DisplayImageOptions.Builder()
                    // 设置加载前重置View，防止闪烁
                    .resetViewBeforeLoading(true)
                    // 图片加载时设置渐显
                    .displayer(new FadeInBitmapDisplayer(300))
                    // 开启硬盘缓存
                    .cacheOnDisk(true)
                    // 开启内存缓存
                    .cacheInMemory(true)
                    // 不解析图片的EXIF信息
                    .considerExifParams(false)
                    // 设置图片尺寸的缩放比
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }

        likeIconView.setOnClickListener(this);

        likeCountView.setOnClickListener(this);

        itemView.setOnClickListener(this);
    }

    public final void bind(List<VideoCommonData> list, int position) {

        // Checked before any field is set, so a rejected call keeps the previous list and position
        // for later taps.
        if (null == list || list.isEmpty() || position >= list.size()) {
            return;
        }

        videoList = list;

        this.position = position;

        VideoCommonData video = videoList.get(position);

        // A null entry returns after the list and position are already updated, so taps use the
        // new position while the views still show the old card.
        if (video == null) {
            return;
        }

        if (null != coverView) {
            String coverUrl = video.coverUrl;
            // Falls back to thumbUrl when coverUrl is null or empty.
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = video.thumbUrl;
            }
            ImageLoader.getInstance().displayImage(coverUrl, coverView, imageOptions);
        }

        if (null != titleView) {
            titleView.setText(video.detail);
        }

        if (null != userIconView) {

            ImageLoader.getInstance().displayImage(video.userPic, userIconView, imageOptions);
        }

        if (null != userNameView) {
            userNameView.setText(video.userName);
        }

        LikeCache.getInstance();
        boolean isPraised = VideoPraiseDaoExtend.isPraised(BaseApplication.getInstance(), video.vid);

        if (likeIconView != null) {
            likeIconView.setImageResource(isPraised ? R.drawable.discover_like_selected : R.drawable.discover_like_unselect);
        }

        // The cached count replaces the item's own value and is written back into
        // video.likesCount. For example, a cache of 42 shows formatCount(42) even if the item
        // arrived with 40.
        long likes = LikeCache.getInstance().getLikes(video.vid);
        video.likesCount = likes;

        if (null != likeCountView) {
            likeCountView.setText(VideoUtils.formatCount(likes));
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == itemView) {

            // Statistics are reported only for an in-range position. Playback is requested in
            // either case.
            if (position >= 0 && position < videoList.size()) {
                VideoCommonData video = videoList.get(position);
                VideoStatistics.reportClick(video == null ? null : video.vid, topic == null);
            }

            // 跳转到播放
            ARouter.getInstance();
            // The player service is found through ARouter by its interface type.
            IVideoPlayerService service = ARouter.getInstance().navigation(IVideoPlayerService.class);
            if (topic == null) {
                service.playVideoListAt(v.getContext(), videoList, position);
            } else {
                service.playVideoListWithExtra(v.getContext(), videoList, topic, position);
            }
        } else if (v == likeIconView || v == likeCountView) {
            //点赞

            if (null == videoList || videoList.isEmpty() || position >= videoList.size()) {
                return;
            }

            VideoCommonData video = videoList.get(position);

            if (video == null) {
                return;
            }

            // The offline, logged-out and already-liked checks below each return before any like
            // state changes.
            if (!NetworkUtil.isConnected(BaseApplication.getInstance())) {
                ToastUtils.show(R.string.network_instability);
                return;
            }

            if (!SapiAccountManager.getInstance().isLogin()) {
                // Both listener methods are empty and the method returns right away, so after
                // logging in the user must tap like again.
                LoginManager.getInstance().login(v.getContext(), new LoginResultListener() {

                    @Override
                    public void onLoginFinished() {

                    }

                    @Override
                    public void onLoginCancelled() {

                    }
                });
                return;
            }

            IdListManager.getInstance().setEnabled(true);

            boolean isPraised = VideoPraiseDaoExtend.isPraised(BaseApplication.getInstance(), video.vid);

            // A second like does nothing, and no unlike path exists here.
            if (isPraised) {
                Logger.logInfo("praised");
                return;
            }

            StatLogger.logEvent("video_like", "[小视频]视频流点击喜欢次数");

            // Read, increment and write on the cache, so 41 becomes 42. It is stored before the
            // request, so any later bind shows the new count.
            long likeCount = LikeCache.getInstance().getLikes(video.vid);
            likeCount++;

            LikeCache.getInstance().putLikes(video.vid, likeCount);

            // Recording the praise locally makes later binds and the check above treat this video
            // as liked.
            VideoPraiseDaoExtend.insertPraise(BaseApplication.getInstance(), video.vid);

            //标记点赞数据发生了变化，需要上传至服务器
            LikeCache.getInstance().setChanged(true);

            // An atype of 17 is sent as "explain" and every other value as "video". The same split
            // picks the stat label on success.
            String type = video.atype == 17 ? "explain" : "video";
            DiscoverApi.likeVideo(BaseApplication.getInstance(), video.vid, type, new SimpleCallback() {
                @Override
                protected void onSuccess(Object string) {
                    super.onSuccess(string);

                    try {
                        // The reply arrives as a String. Parse errors are caught and printed, and
                        // the local like stays counted.
                        final JSONObject json = new JSONObject((String) string);
                        final String errorCode = json.optString("errno");
                        // Only an errno of "0" logs the success event. Other replies change
                        // nothing here.
                        if ("0".equals(errorCode)) {
                            String typeName = video.atype == 17 ? "讲解" : "戏精";
                            StatService.onEvent(BaseApplication.getInstance(), "xij_likesuc",
                                    "[戏精]播放视频页，成功点赞的次数 " + typeName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onFailure(Throwable e) {
                    super.onFailure(e);
                }
            });

            if (null != likeCountView) {
                // Here the count is shown through VideoUtils.formatCount, the same as bind.
                likeCountView.setText(VideoUtils.formatCount(likeCount));
            }

            // The icon switches to liked at once, matching the count already shown above.
            if (null != likeIconView) {
                likeIconView.setImageResource(R.drawable.discover_like_selected);
            }
        }
    }

    public final void setTopic(Topic topic) {
        this.topic = topic;
    }

    public final void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }
}
