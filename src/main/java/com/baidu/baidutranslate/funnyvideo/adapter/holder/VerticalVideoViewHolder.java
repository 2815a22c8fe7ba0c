/*
 * A RecyclerView row for a full-screen vertical video page. bindVideoInfo fills the author,
 * praise, tag, time and description views, and bindVideo loads the cover and hands the video URL
 * to the ExoPlayerView. Player callbacks (loading, play state, failure, progress, first and last
 * frame) switch between the network-error panel, the loading layout, the play button and the
 * cover. Taps come through onClick, and favorite or share come back through onOperationSelected
 * from the popup. The fields video, videoId and loadedCoverUrl are shared across these paths, and
 * setVideoId must run before bindVideoInfo because the praise lookups read videoId, not the bound
 * VideoInfo.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoMediaSourceFactory;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerController;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerView;
import com.baidu.baidutranslate.common.view.exo.ExoRatioCoverView;
import com.baidu.baidutranslate.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.funnyvideo.activity.TopicDetailActivity;
import com.baidu.baidutranslate.funnyvideo.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.funnyvideo.data.model.VideoInfo;
import com.baidu.baidutranslate.discover.utils.VideoPlayDurationTracker;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoNavigator;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoState;
import com.baidu.baidutranslate.funnyvideo.util.PraiseAnimation;
import com.baidu.baidutranslate.funnyvideo.util.VideoDataLoader;
import com.baidu.baidutranslate.discover.widget.VideoOperationPopup;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.rp.lib.net.TextCallback;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.baidutranslate.discover.stats.VideoEnterTracker;
import com.baidu.baidutranslate.funnyvideo.config.FunnyVideoConfig;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * The holder registers itself as the click listener, the controller status listener, the play-log
 * callback and the popup operation listener, so every event for the row lands on this one object.
 */
public class VerticalVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExoPlayerController.StatusListener,
        ExoPlayerView.PlayLogStatusCallback, VideoOperationPopup.OperationListener {

    /**
     * 操作按钮整体区域的包裹视图
     */
    @BindView(R.id.linear_top_root)
    View topRoot;
    /**
     * 播放区域的视图
     */
    @BindView(R.id.exo_video_player_view)
    public ExoPlayerView playerView;
    /**
     * 播放控制
     */
    private ExoPlayerController playerController;
    /**
     * 返回按钮
     */
    @BindView(R.id.iv_back)
    View ivBack;
    /**
     * 视频封面
     */
    @BindView(R.id.iv_cover)
    public ExoRatioCoverView cover;
    /**
     * 视频描述区域
     */
    @BindView(R.id.linear_desc_root)
    View descRoot;
    /**
     * 个人信息
     */
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_praise_count)
    TextView tvPraiseCount;
    @BindView(R.id.iv_video_praise)
    ImageView ivPraise;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_more)
    View ivMore;
    @BindView(R.id.linear_praise_root)
    View praiseRoot;
    /**
     * 网络异常提示
     */
    @BindView(R.id.linear_net_retry)
    View netErrorView;
    /**
     * 缓冲
     */
    @BindView(R.id.video_player_loading_layout)
    View loadingLayout;
    /**
     * 播放按钮
     */
    @BindView(R.id.iv_play)
    View ivPlay;

    /**
     * 当前的videoInfo
     */
    private VideoInfo video;

    /**
     * Key for the praise database, the in-memory praise count, the favorites list, the like and
     * collect requests, progress tracking and retry fetching. It is set through setVideoId and
     * never read from the bound VideoInfo.
     */
    private String videoId;

    /** Cover url last loaded into the cover view. */
    private String loadedCoverUrl;

    /**
     * Shared loader used only by retryLoad, to fetch a VideoInfo by videoId when none is bound.
     */
    private VideoDataLoader dataLoader;

    /** Where the play list came from (hot_videos, topic_detail ...). */
    private final String from;

    /**
     * Each listener is attached only when its view was found, so a layout that lacks some of these
     * ids still works. The loading layout starts hidden.
     */
    public VerticalVideoViewHolder(View itemView, String from) {
        super(itemView);
        this.from = from;
        // Fills every @BindView field, so it must come before any of the null checks below.
        ButterKnife.bind(this, itemView);
        dataLoader = VideoDataLoader.getInstance(itemView.getContext());
        itemView.setOnClickListener(this);
        if (ivPlay != null) {
            ivPlay.setOnClickListener(this);
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(this);
        }
        if (ivMore != null) {
            ivMore.setOnClickListener(this);
        }
        if (praiseRoot != null) {
            praiseRoot.setOnClickListener(this);
        }
        if (tvTag != null) {
            tvTag.setOnClickListener(this);
        }
        if (topRoot != null) {
            topRoot.setOnClickListener(this);
        }

        // Makes the controller report visibility changes to onControllerVisibilityChanged, and
        // passes the list source to the player.
        if (playerView != null) {
            playerView.setControllerStatusListener(this);
            playerView.setFrom(from);
        }

        if (netErrorView != null) {
            netErrorView.setOnClickListener(this);
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // Praise icon and avatar stay hidden until bindVideoInfo shows them.
        initState();
    }

    /**
     * 初始状态
     */
    private void initState() {
        if (ivPraise != null) {
            ivPraise.setVisibility(View.GONE);
        }
        if (ivIcon != null) {
            ivIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定数据
     */
    public final void bindVideoInfo(VideoInfo videoInfo) {
        // A null video shows the error panel, clears the bound video and hides the text views.
        // Because video is now null, a later retryLoad fetches the data by videoId instead of
        // restarting playback.
        if (videoInfo == null) {
            showNetError(true);
            video = null;
            hideInfoViews();
            return;
        }

        video = videoInfo;
        showNetError(false);
        // The praiseEnabled flag drives three views at once. With praiseEnabled 1 the praise icon,
        // the count and the more button are shown; with any other value all three are gone.
        boolean praised = videoInfo.praiseEnabled == 1;

        if (ivIcon != null) {
            ivIcon.setVisibility(View.VISIBLE);
        }
        // 加载头像
        ImageLoader.getInstance().displayImage(videoInfo.avatarUrl, ivIcon, DisplayOptionsCache.getDefaultOptions());

        // 昵称
        if (tvNickName != null) {
            tvNickName.setText(videoInfo.nickName);
            tvNickName.setVisibility(View.VISIBLE);
        }

        // 点赞标签
        if (ivPraise != null) {
            if (praised) {
                ivPraise.setVisibility(View.VISIBLE);
                // 确保实例已初始化
                FunnyVideoState.getInstance();
                // The praised state comes from the database by videoId. The Boolean tag stored
                // here is what onClick checks to ignore a second praise.
                if (VideoPraiseDaoExtend.isPraised(ivPraise.getContext(), videoId)) {
                    ivPraise.setImageResource(R.drawable.funny_praise_white_icon_selected);
                    ivPraise.setTag(true);
                } else {
                    ivPraise.setImageResource(R.drawable.funny_praise_white_icon_normal);
                    ivPraise.setTag(false);
                }
            } else {
                ivPraise.setVisibility(View.GONE);
            }
        }
        // 点赞数
        int likeCount = FunnyVideoState.getInstance().getPraiseCount(videoId);
        if (tvPraiseCount != null) {
            if (praised) {
                tvPraiseCount.setText(String.valueOf(likeCount));
                tvPraiseCount.setVisibility(View.VISIBLE);
            } else {
                tvPraiseCount.setVisibility(View.GONE);
            }
        }
        if (tvTag != null) {
            tvTag.setText(videoInfo.tag);
            tvTag.setVisibility(View.VISIBLE);
        }
        if (tvTime != null) {
            // createTime is turned into a string before DateUtil formats it as a relative time.
            String time = DateUtil.formatRelativeTime(tvTime.getContext(), String.valueOf(videoInfo.createTime));
            tvTime.setText(time);
            tvTime.setVisibility(View.VISIBLE);
        }

        if (tvDesc != null) {
            // A null or empty description hides the view instead of showing blank text.
            if (TextUtils.isEmpty(videoInfo.description)) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(videoInfo.description);
                tvDesc.setVisibility(View.VISIBLE);
            }
        }

        if (ivMore != null) {
            ivMore.setVisibility(praised ? View.VISIBLE : View.GONE);
        }

        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏信息
     */
    private void hideInfoViews() {
        // Avatar and nickname become INVISIBLE, so they keep their space, while the other views
        // become GONE and collapse.
        if (ivPraise != null) {
            ivPraise.setVisibility(View.GONE);
        }
        if (ivIcon != null) {
            ivIcon.setVisibility(View.INVISIBLE);
        }

        if (tvNickName != null) {
            tvNickName.setVisibility(View.INVISIBLE);
        }
        if (tvPraiseCount != null) {
            tvPraiseCount.setVisibility(View.GONE);
        }
        if (tvTag != null) {
            tvTag.setVisibility(View.GONE);
        }
        if (tvTime != null) {
            tvTime.setVisibility(View.GONE);
        }
        if (tvDesc != null) {
            tvDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cover at once, loads the cover image when needed, starts the player with the
     * autoPlay setting and keeps the player's controller. onVideoLoaded calls it right after
     * bindVideoInfo with the same data.
     */
    public final void bindVideo(VideoInfo video, boolean autoPlay) {
        if (video == null) {
            showNetError(true);
            this.video = null;
            hideInfoViews();
            return;
        }

        this.video = video;

        // 提前显示封面
        cover.setVisibility(View.VISIBLE);
        cover.getCover().setVisibility(View.VISIBLE);

        // 图片模式下同一封面不重复加载
        if (cover.getMode() != 2 || !TextUtils.equals(loadedCoverUrl, video.coverUrl)) {
            // 处理封面
            if (video != null && !TextUtils.isEmpty(video.coverUrl)) {
                ImageLoader.getInstance().displayImage(video.coverUrl, cover.getCover(), DisplayOptionsCache.getDefaultOptions());
                // Multiplying by 1.0f makes the division floating point. For example, width 720
                // and height 1280 give 0.5625 rather than 0.
                float aspectRatio = 1.0f * video.width / video.height;
                cover.setAspectRatio(aspectRatio);
                cover.setMode(2);
                // Remembers the URL so the check above can skip the next bind of the same cover.
                loadedCoverUrl = video.coverUrl;
            }
        }

        // autoPlay is passed into the media config that playUrl uses.
        ExoMediaSourceFactory config = ExoMediaSourceFactory.create(true, autoPlay);

        // 设置播放
        if (playerView != null) {
            playerView.playUrl(video.videoUrl, config);
            playerView.setPlayLogStatusCallback(this);
            // The controller is only known after bindVideo, so before that showPlayer and
            // showNetError leave it alone.
            playerController = playerView.getController();
        }

        if (playerController != null) {
            playerController.setBottomProgressMargin(24);
        }

        // 取消网络错误
        showNetError(false);
    }

    /**
     * 显示播放按钮
     */
    private void showPlayButton() {
        if (ivPlay != null) {
            ivPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 缓冲完毕
     */
    public final void onLoadingFinished() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // 在网络错误的情况下不显示播放按钮
        if (!isNetErrorShown()) {
            showPlayButton();
        }
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onClick(View view) {
        // Back is passed to the activity only when the row is hosted by a VideoPlayActivity; in
        // any other host the tap does nothing.
        if (view == ivBack) {
            Context context = itemView.getContext();
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).onErrorBackClick();
            }
        } else if (view == ivMore) {
            if (ivMore != null) {
                // A new popup is built on each tap. Its favorite state comes from whether list 18
                // holds videoId, the same list that onOperationSelected adds to and removes from.
                VideoOperationPopup popup = new VideoOperationPopup(ivMore.getContext());
                popup.updateState(1, IdListManager.containsId(App.getContext(), 18, videoId));
                popup.setOperationListener(this);
                popup.showAtAnchor(ivMore);
            }
        } else if (view == praiseRoot) {

            // The event is sent before the network and login checks, so it counts every tap,
            // including ones that go no further.
            StatService.onEvent(view.getContext(), "xij_like", "[戏精]播放视频页，点击点赞的次数");
            if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                ToastUtils.show(R.string.net_work_error);
                return;
            }
            if (!SapiAccountManager.getInstance().isLogin()) {
                if (view.getContext() instanceof Activity) {
                    LoginFragment.launch((Activity) view.getContext());
                }
                return;
            }
            // 点赞
            Object object = ivPraise.getTag();
            if (object != null && (object instanceof Boolean)) {
                boolean selected = (Boolean) object;
                if (selected) {
                    Logger.logInfo("praised");
                    return;
                }
            }

            // The like is applied locally before the request is sent. For example, a count of 5
            // becomes 6 in memory, a database row is added and 6 is shown. The failure callback
            // only calls super, so a failed request leaves these local changes in place.
            int likeCount = FunnyVideoState.getInstance().getPraiseCount(videoId);
            // 存入内存
            FunnyVideoState.getInstance().setPraiseCount(videoId, ++likeCount);

            // 存入数据库
            VideoPraiseDaoExtend.insertPraise(App.getContext(), videoId);

            // 记录点赞的
            FunnyVideoState.getInstance().setPraiseChanged(true);

            TranslateApi.likeVideo(App.getContext(), videoId, new TextCallback() {
                @Override
                protected final void onSuccess(Object result) {
                    String string = (String) result;
                    super.onSuccess(string);
                    // With praise set to true, onRequestResult only records the success statistic.
                    onRequestResult(string, true, false);
                }

                @Override
                protected final void onFailure(final Throwable error) {
                    super.onFailure(error);
                }
            });

            // 数量
            if (tvPraiseCount != null) {
                tvPraiseCount.setText(String.valueOf(likeCount));
            }

            // 展示已点赞的样式
            ivPraise.setImageResource(R.drawable.funny_praise_white_icon_selected);
            ivPraise.setTag(true);

            PraiseAnimation.play(ivPraise);
        } else if (view == itemView) {
            // Tapping the row shows the player controls and hides the description, unless the
            // error panel is visible.
            if (!isNetErrorShown()) {
                showPlayer();
            }
        } else if (view == netErrorView) {
            // Both the error panel and the play button go through the same retry path.
            retryLoad(view);
        } else if (view == ivPlay) {
            retryLoad(ivPlay);
        } else if (view == tvTag) {
            FunnyVideoConfig.getInstance();
            // Opens the topic page only when a video is bound and the topic preference is enabled.
            boolean enabled = AppPreferences.getInstance(view.getContext()).isTopicEnabled();
            if (video != null && enabled) {
                TopicDetailActivity.start(view.getContext(), Topic.fromId(video.topic));
            }
        }
    }

    /**
     * Checks the network, hides the error panel and requires a VideoPlayActivity host. When no
     * video is bound it fetches one by videoId; otherwise it rebinds the info and starts the
     * player. A network type of 3 shows the activity's dialog instead of playing.
     */
    private void retryLoad(View view) {
        // 网络错误
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }

        // The panel is hidden before the host check, so it disappears even when the method then
        // returns without a VideoPlayActivity.
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }

        Activity activity = ViewUtil.getActivity(view);
        VideoPlayActivity playActivity = null;
        if (activity != null && activity instanceof VideoPlayActivity) {
            playActivity = (VideoPlayActivity) activity;
        }

        if (playActivity == null) {
            return;
        }

        final int mode = FunnyVideoNavigator.getNetworkType(playActivity);

        // TODO: 判断当前是否播放错误，可以重试
        VideoInfo video = this.video;
        if (video == null) {
            if (mode == 3) {
                playActivity.showDialog();
                return;
            }

            // 播放器没有视频，去拉取
            if (dataLoader != null && !TextUtils.isEmpty(videoId)) {
                // Nothing is fetched when videoId is empty. The network type read above is
                // captured and passed to onVideoLoaded.
                dataLoader.loadData(videoId, videoInfo -> onVideoLoaded(mode, videoInfo));
            }

            return;
        }

        if (playerView != null) {
            if (mode == 3) {
                playActivity.showDialog();
                return;
            }
            bindVideoInfo(video);
            playerView.start();
        }
    }

    /**
     * bindVideoInfo runs first and bindVideo second. The player autoplays only when the network
     * type is 1, and a null result leads both calls back to the error state.
     */
    private void onVideoLoaded(int mode, VideoInfo videoInfo) {
        VerticalVideoViewHolder.this.bindVideoInfo(videoInfo);
        VerticalVideoViewHolder.this.bindVideo(videoInfo, mode == 1);
    }

    /**
     * The error state is read only from the panel's visibility; when the panel view is missing,
     * the row never counts as in error.
     */
    private boolean isNetErrorShown() {
        return netErrorView != null && netErrorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only changes visibility when it differs, so a second call has no effect.
     */
    private void showPlayer() {
        // 显示播放控制，隐藏简介部分
        if (playerController != null && playerController.getVisibility() != View.VISIBLE) {
            playerController.setVisibility(View.VISIBLE);
        }

        if (descRoot != null && descRoot.getVisibility() == View.VISIBLE) {
            descRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Whatever the flag, this hides the controller and shows the description. True also shows the
     * error panel and hides the play button; false only hides the panel.
     */
    private void showNetError(boolean force) {
        if (playerController != null) {
            playerController.setVisibility(View.GONE);
        }

        if (descRoot != null) {
            descRoot.setVisibility(View.VISIBLE);
        }

        if (netErrorView != null) {
            if (force) {
                netErrorView.setVisibility(View.VISIBLE);
                hidePlayButton();
            } else {
                netErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the state and current flag to the info log and changes nothing on the holder.
     */
    public static void logNetState(int state, boolean current) {
        Logger.logInfo("netState->" + state + ",isCurrent->" + current);
    }

    /**
     * State 0 shows the player controls; any other state returns to the description view without
     * the error panel.
     */
    @Override
    public final void onControllerVisibilityChanged(int state) {
        // 更新状态
        if (state == 0) {
            showPlayer();
        } else {
            showNetError(false);
        }
    }

    private void hidePlayButton() {
        if (ivPlay != null) {
            ivPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Playback failure shows the error panel, which also hides the play button.
     */
    @Override
    public final void onPlayFailed() {
        showNetError(true);
    }

    @Override
    public final void onLoadingChanged(boolean partialLoading) {
        if (loadingLayout == null) {
            return;
        }

        if (partialLoading) {
            loadingLayout.setVisibility(View.VISIBLE);

            // 缓冲的时候不显示播放按钮
            hidePlayButton();
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPlayStateChanged(final boolean isPlaying) {
        // 在网络错误下不显示播放按钮
        if (isPlaying) {
            hidePlayButton();
        } else {
            if (!isNetErrorShown()) {
                showPlayButton();
            }
        }
    }

    @Override
    public final void onSeekFinished(boolean seeking) {
        if (seeking) {
            StatService.onEvent(App.getContext(), "xij_progress", "[戏精]播放的过程中，调节进度的次数");
        }
    }

    @Override
    public final void onProgressReached() {
        if (cover != null && cover.getVisibility() == View.VISIBLE) {
            cover.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onOperationSelected(PopupWindow popupWindow, int type) {
        popupWindow.dismiss();
        VideoOperationPopup videoWindow = (VideoOperationPopup) popupWindow;
        boolean oldStarred = videoWindow.isFavorited();
        if (type == 0) {
            if (!NetworkUtil.isNetworkAvailable(ivMore.getContext())) {
                ToastUtils.show(R.string.net_work_error);
                return;
            }
            if (!SapiAccountManager.getInstance().isLogin()) {
                if (ivMore.getContext() instanceof Activity) {
                    LoginFragment.launch((Activity) ivMore.getContext());
                }
                return;
            }

            // The popup's state and labels flip before the videoId check, while the local list and
            // the request below change only when videoId is set.
            videoWindow.setFavorited(!oldStarred);
            videoWindow.refreshLabels(!oldStarred);

            if (!TextUtils.isEmpty(videoId)) {

                IdListManager.getInstance().setEnabled(true);

                // The toast and the local list change come before the server call. The failure
                // callbacks only call super, so a failed request leaves the local list changed.
                if (oldStarred) {
                    ToastUtils.show(R.string.human_trans_translator_unstar);
                    IdListManager.removeId(App.getContext(), 18, videoId);
                    TranslateApi.deleteFunScreenCollect(App.getContext(), 18, videoId, new TextCallback() {
                        @Override
                        protected final void onSuccess(Object result) {
                            String string = (String) result;
                            super.onSuccess(string);
                            // With unstar set to true, onRequestResult records nothing; the add
                            // path below records the favorite statistic.
                            onRequestResult(string, false, true);
                        }

                        @Override
                        protected final void onFailure(final Throwable error) {
                            super.onFailure(error);
                        }
                    });
                } else {
                    ToastUtils.show(R.string.favorite_finished);
                    IdListManager.addId(App.getContext(), 18, videoId);
                    TranslateApi.addVideoCollect(App.getContext(), 18, videoId, new TextCallback() {
                        @Override
                        protected final void onSuccess(Object result) {
                            String string = (String) result;
                            super.onSuccess(string);
                            onRequestResult(string, false, false);
                        }

                        @Override
                        protected final void onFailure(final Throwable error) {
                            super.onFailure(error);
                        }
                    });
                }
            }
        } else if (type == 1) {
            if (ivMore != null) {
                if (NetworkUtil.isNetworkAvailable(ivMore.getContext()) && video != null) {
                    // The share report is sent with an empty callback, so its outcome does not
                    // affect the share that follows.
                    TranslateApi.reportPassageFlow(ivMore.getContext(), videoId, "share", "video", new TextCallback() {
                    });
                    ShareManager shareHelper = new ShareManager(ivMore.getContext());
                    ShareContent shareContent = new ShareContent();
                    shareContent.type = 2;
                    shareContent.linkUrl = video.shareUrl;
                    shareContent.imageUrl = video.shareImageUrl;
                    shareContent.title = video.tag;
                    // An empty description is replaced by a fixed string resource for the share
                    // text.
                    if (TextUtils.isEmpty(video.description)) {
                        shareContent.text = ivMore.getResources().getString(R.string.funny_video_share_video_with_no_content);
                    } else {
                        shareContent.text = video.description;
                    }
                    shareHelper.share(shareContent, "funny_video");
                } else {
                    ToastUtils.show(R.string.net_work_error);
                }
            }
        }
    }

    @Override
    public final void onFirstPlay() {
        // Start and end are counted from the same source, and a null bound video passes null data
        // to the tracker.
        StatService.onEvent(App.getContext(), "xij_firstplay", "[戏精]首帧播放次数");
        // Start and end frames are counted apart, for the bound video and the list's source.
        VideoEnterTracker.getInstance().recordStart(video == null ? null : video.data, from);
    }

    @Override
    public final void onPlayEnd() {
        StatService.onEvent(App.getContext(), "xij_endplay", "[戏精]尾帧播放次数");
        VideoEnterTracker.getInstance().recordEnd(video == null ? null : video.data, from);
    }

    @Override
    public final void onProgress(long current, long duration) {
        // Progress is tracked by videoId, not by the bound VideoInfo.
        VideoPlayDurationTracker.getInstance().recordProgress(videoId, current, duration);
    }

    /**
     * 请求成功后统计点赞或收藏
     */
    private static void onRequestResult(String result, boolean praise, boolean unstar) {
        try {
            JSONObject object = new JSONObject(result);
            String errorCode = object.optString("errno");
            if ("0".equals(errorCode)) {
                if (praise) {
                    StatService.onEvent(App.getContext(), "xij_likesuc", "[戏精]播放视频页，成功点赞的次数");
                    return;
                }

                if (!unstar) {
                    StatService.onEvent(App.getContext(), "xij_star", "[戏精]播放视频页，成功收藏的次数");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
