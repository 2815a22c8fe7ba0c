/*
 * Binds one video item to a player view holder and handles its overlay: playback with a
 * mobile-data reminder, likes by button or double-tap, sharing with favorite, unfavorite, delete
 * and save entries, and navigation back, to the topic or to the uploader's page. bindData stores
 * the VideoCommonData, resets the cover through refreshViews and, when autoPlay is set, calls
 * playOrRemind. playOrRemind either starts playback or shows DataFlowRemindDialog, depending on
 * canPlayWithoutReminder, which reads networkType; networkType stays 0 until setNetworkType or
 * setNetworkTypeAndToggle runs. Like and favorite need a connection and a login, re-run themselves
 * after a finished login, and update LikeCache, VideoPraiseDaoExtend and IdListManager from the
 * server callbacks. onPlaybackPaused and resumePlayback are paired through the shouldResume flag.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.common.view.CommonAlert;
import com.baidu.baidutranslate.common.view.DataFlowRemindDialog;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.activity.VideoUserCenterActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.DiscoverPrefs;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.baidutranslate.discover.widget.FollowAnimator;
import com.baidu.baidutranslate.discover.widget.StarBurstAnimator;
import com.baidu.baidutranslate.discover.widget.VideoDownloadDialog;
import com.baidu.baidutranslate.discover.widget.VideoModelsCommonExoController;
import com.baidu.baidutranslate.discover.widget.VideoPlayStatsListener;
import com.baidu.baidutranslate.discover.widget.VideoWordsLayout;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.json.JSONObject;

/**
 * The holder is its own click listener, so a single onClick tells back, topic text, share, like,
 * user name and user icon apart by comparing view identity.
 */
public class VideoPlayInfoHolder extends ExoPlayerViewHolder implements View.OnClickListener {

    protected View descRoot;
    protected TextView userNameView;
    protected TextView topicDescView;
    protected VideoWordsLayout wordsLayout;

    protected TextView shareView;
    protected TextView likeView;

    private View backButton;
    protected View userIconView;

    /**
     * Current item, or null after an empty binding; the click and request paths check it and fall
     * back to empty strings or skip their work when it is null.
     */
    protected VideoCommonData videoData;
    protected String source;
    /**
     * Compared only against NetworkUtil.TYPE_WIFI, in canPlayWithoutReminder.
     */
    protected int networkType;
    protected boolean autoPlay;
    Context context;

    protected FollowAnimator followAnim;

    // 流量提醒
    private DataFlowRemindDialog remindDialog;
    /**
     * Written by onPlaybackPaused and read by resumePlayback; resumePlayback does not clear it, so
     * each further resume call goes through playOrRemind again.
     */
    private boolean shouldResume = false;
    /**
     * While false, onInterceptDoubleTap returns false at once, with no animation and no like.
     */
    private boolean likeGestureEnabled;

    private StarBurstAnimator gestureHelper;

    protected VideoModelsCommonExoController exoController;

    /**
     * Field initializers such as clickInterceptor and controlClickListener run before this body,
     * so they are already assigned when they are handed to the dialog and the controller here.
     */
    VideoPlayInfoHolder(View inflate, String source) {
        super(inflate);
        context = inflate.getContext();
        this.source = source;
        descRoot = inflate.findViewById(R.id.contraint_desc_root);
        backButton = inflate.findViewById(R.id.iv_back);
        userNameView = (TextView) inflate.findViewById(R.id.tv_user_name);
        topicDescView = (TextView) inflate.findViewById(R.id.tv_video_topic_and_desc);
        wordsLayout = (VideoWordsLayout) inflate.findViewById(R.id.video_word_layout);
        shareView = (TextView) inflate.findViewById(R.id.tv_video_share);
        likeView = (TextView) inflate.findViewById(R.id.tv_video_like);
        userIconView = inflate.findViewById(R.id.frame_user_icon);

        // The follow animation wraps its own child view of the item layout.
        followAnim = new FollowAnimator(inflate.findViewById(R.id.linear_follow_anim_view));

        remindDialog = new DataFlowRemindDialog(inflate.getContext());
        remindDialog.setClickListener(controlClickListener);

        // The controller's clicks and double-taps pass through clickInterceptor before the
        // controller acts on them.
        exoController = new VideoModelsCommonExoController(inflate);
        exoController.setClickInterceptor(clickInterceptor);
        attachController(exoController);

        gestureHelper = new StarBurstAnimator(inflate);

        backButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        likeView.setOnClickListener(this);

        topicDescView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        userIconView.setOnClickListener(this);

        // detailBinder is declared further down but assigned here; refreshViews relies on it being
        // set before any binding.
        detailBinder = new VideoPlayStatsListener(playerView);
        setPlaybackListener(detailBinder);
    }

    /**
     * With no data, the cover shows an empty image and every info and action view is hidden; with
     * data, the cover is loaded from coverUrl and the item is handed to detailBinder together with
     * the source.
     */
    protected void refreshViews(boolean autoPlay) {
        if (videoData == null) {
            coverImage.setVisibility(View.VISIBLE);
            loadCover("");

            userIconView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
            userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            topicDescView.setVisibility(View.GONE);
            wordsLayout.setVisibility(View.GONE);
            likeView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            return;
        }
        coverImage.setVisibility(View.VISIBLE);
        loadCover(videoData.coverUrl);
        // likeVideo disables the like view while a request is in flight, so rebinding makes it
        // usable again for the new item.
        likeView.setEnabled(true);
        detailBinder.setVideoInfo(videoData, source);
    }

    private VideoPlayStatsListener detailBinder;

    /**
     * videoData must be assigned before refreshViews, which reads it; playback is only tried after
     * the views are reset.
     */
    public final void bindData(VideoCommonData data, boolean autoPlay) {
        this.videoData = data;
        this.autoPlay = autoPlay;
        refreshViews(autoPlay);

        if (autoPlay) {
            playOrRemind();
        }
    }

    /**
     * When the reminder is needed, playback is stopped only at the moment the dialog is first
     * shown; if the dialog is already visible, the call does nothing, so repeated calls do not
     * stop and restart the player.
     */
    private void playOrRemind() {
        if (canPlayWithoutReminder()) {
            if (remindDialog != null && remindDialog.isShowing()) {
                remindDialog.dismiss();
            }
            startPlayback();
        } else {
            if (remindDialog != null && !remindDialog.isShowing()) {
                remindDialog.show();
                stopPlayback();
            }
        }
    }

    /**
     * Returns true when playback may start without the data reminder: Wi-Fi, free flow,
     * the no-warning preference equal to 1, or the user already having chosen to play.
     */
    private boolean canPlayWithoutReminder() {
        if (networkType == NetworkUtil.TYPE_WIFI) {
            return true;
        }
        boolean fflowEnabled = FreeFlowManager.getInstance().getFreeFlowState() == FreeFlowManager.STATE_FREE_FLOW_WORKING;
        if (fflowEnabled) {
            return true;
        }
        // Only the stored value 1 suppresses the reminder; any other value falls through to the
        // foreground flag.
        boolean dataUsageNoWarning = DiscoverPrefs.getInstance(itemView.getContext()).getNoneWifiReminder() == 1;
        if (dataUsageNoWarning) {
            return true;
        }
        return VideoPlayActivity.sInForeground;
    }

    public final void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * Goes through playOrRemind rather than starting directly, so the data reminder is checked
     * again on resume.
     */
    public void resumePlayback() {
        if(shouldResume){
            playOrRemind();
        }
    }

    public void onPlaybackPaused() {
        // isPlaying is read before stopPlayback, so the flag keeps the state from before this
        // pause.
        shouldResume = isPlaying();
        stopPlayback();
    }

    /**
     * This differs from playOrRemind: when playback is allowed, it starts playback only if it is
     * dismissing a visible dialog. If no dialog was showing, the playback state is left unchanged.
     */
    public final void setNetworkTypeAndToggle(int networkType) {
        this.networkType = networkType;
        if (canPlayWithoutReminder()) {
            if (remindDialog != null && remindDialog.isShowing()) {
                remindDialog.dismiss();
                startPlayback();
            }
        } else {
            if (remindDialog != null && !remindDialog.isShowing()) {
                remindDialog.show();
                stopPlayback();
            }
        }
    }

    final void setLikeGestureEnabled(boolean likeGestureEnabled) {
        this.likeGestureEnabled = likeGestureEnabled;
    }

    public void onUnbind() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Intercepts controller input so that the play button and double-taps follow this holder's
     * reminder and like rules.
     */
    private VideoModelsCommonExoController.ClickInterceptor clickInterceptor = new VideoModelsCommonExoController.ClickInterceptor() {
        @Override
        public boolean onInterceptClick(View v) {
            // Only the controller's play button is handled here, and only while nothing is
            // playing. The method always returns false, so the click is never reported as
            // consumed.
            if (v.getId() == R.id.iv_controller_play) {
                // 播放按钮
                if (!ExoPlayerManager.isPlaying()) {
                    playOrRemind();
                    if (exoController != null) {
                        // Controls are hidden after a play attempt whether playback started or the
                        // reminder was shown.
                        exoController.setControlsVisibility(View.GONE);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onInterceptDoubleTap(View v, MotionEvent event) {
            if(!likeGestureEnabled) {
                return false;
            }
            if (gestureHelper != null) {
                // The star animation runs on every enabled double-tap, even when the video is
                // already liked or no request follows.
                gestureHelper.start(event.getX(), event.getY());
            }

            String vid = videoData == null ? "" : videoData.vid;

            LikeCache.getInstance();
            boolean liked = VideoPraiseDaoExtend.isPraised(BaseApplication.getInstance(), vid);
            boolean isLogin = SapiAccountManager.getInstance().isLogin();
            boolean isNetAvailable = NetworkUtil.isConnected(v.getContext());

            // A double-tap only ever likes and never unlikes. It stays silent when the video is
            // already liked, the user is logged out or there is no connection, and unlike the like
            // button it does not offer a login.
            if (!liked && isLogin && isNetAvailable) {
                likeVideo();
            }
            int type = videoData == null ? 0 : videoData.atype;
            // Only atype 17 and 18 are logged; any other type sends no event. Returning true marks
            // the double-tap as handled.
            if (type == 17) {
                StatLogger.logEvent("xij_dbclick", "[小视频]双击点赞的次数 讲解");
            } else if (type == 18) {
                StatLogger.logEvent("xij_dbclick", "[小视频]双击点赞的次数 戏精");
            }

            return true;
        }

    };

    @Override
    public void onClick(View v) {
        if(v == backButton) {
            Activity activity = ActivityUtils.getActivity(itemView);
            if(activity!=null) {
                activity.finish();
            }
        }  else if (v == topicDescView) {
            // An empty topic id, including the null-data case, opens nothing.
            String topicId = videoData == null ? "" : videoData.tid;

            if(!TextUtils.isEmpty(topicId))
                TopicDetailActivity.start(itemView.getContext(), Topic.fromId(topicId));

        } else if (v == shareView) {
            // Offline or unbound, only a network toast is shown and no share sheet opens.
            if (NetworkUtil.isConnected(BaseApplication.getInstance()) && videoData != null) {
                String atypeName = videoData.atype == 17 ? "讲解" : "戏精";
                StatLogger.logEvent("xij_share", "[小视频]播放视频页，点击分享的次数  " + atypeName);
                // Reports the share to the server with an empty callback, so the result is ignored
                // and the share sheet opens regardless.
                DiscoverApi.getFlowPassage(BaseApplication.getInstance(), videoData.vid, "share", "video", new SimpleCallback() {});
                ShareManager manager = new ShareManager(itemView.getContext());
                ShareContent content = new ShareContent();
                content.type = 2;
                content.imageUrl = videoData.thumbUrl;
                content.linkUrl = videoData.shareUrl;
                String title = videoData.topicTitle;
                String description;
                // Title and text are chosen together: with topicTitle "T" and detail "D", title is
                // "T" and text is "D"; with an empty topicTitle, title becomes "D" and text is
                // empty; with an empty detail, the string resource stands in for "D".
                if (TextUtils.isEmpty(videoData.detail)) {
                    description = itemView.getResources().getString(
                            R.string.discover_share_video_with_no_content);
                } else {
                    description = videoData.detail;
                }
                if (TextUtils.isEmpty(title)) {
                    content.title = description;
                    content.text = "";
                } else {
                    content.title = title;
                    content.text = description;
                }
                // Each platform click goes to handleShareAction first; a true result means the
                // action was carried out here.
                manager.setSharePlatClickListener(new ShareManager.SharePlatClickListener() {
                    @Override
                    public boolean onSharePlatClick(SharePlatform p) {
                        return handleShareAction(p);
                    }
                });
                List<SharePlatform> platForms = ShareManager.getDefaultPlatforms();
                // The sheet offers either unfavorite or favorite, depending on whether
                // IdListManager already holds this atype and vid, followed by copy link.
                if (IdListManager.getInstance().containsId(context, videoData.atype, videoData.vid)) {
                    platForms.add(SharePlatform.CONTENT_COLLECTED);
                } else {
                    platForms.add(SharePlatform.CONTENT_FAVORITE);
                }
                platForms.add(SharePlatform.COPY_LINK);
                manager.share(content, platForms, "funny_video");
            } else {
                ToastUtils.show(R.string.network_instability);
            }

        } else if (v == likeView) {
            // The event is logged only when data is bound, but likeVideo is still called and shows
            // the network toast itself when videoData is null.
            if (videoData != null) {
                String atypeName = videoData.atype == 17 ? "讲解" : "戏精";
                StatLogger.logEvent("xij_like", "[戏精]播放视频页，点击点赞的次数 " + atypeName);
            }
            likeVideo();
        } else if((v == userIconView || v == userNameView)) {
            String uuid = videoData == null ? "" : videoData.uuid;

            Activity activity = ActivityUtils.getActivity(itemView);
            if(activity!=null) {
                VideoUserCenterActivity.start(activity, uuid, "videos_play");
            }
        }
    }

    /**
     * 点赞
     */
    private void likeVideo() {
        // A missing connection and missing data both lead to the same network toast.
        if (!NetworkUtil.isConnected(itemView.getContext()) || videoData == null) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        final String vid = videoData.vid;
        // When logged out, the login flow calls likeVideo again after success, so every check
        // reruns against whatever item is bound at that time.
        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(itemView.getContext(), new LoginResultListener() {
                @Override
                public void onLoginFinished() {
                    likeVideo();
                }

                @Override
                public void onLoginCancelled() {
                    // 不做处理
                }
            });
            return;
        }

        LikeCache.getInstance();
        // The local praise record decides the direction: a praised vid is unliked, otherwise it is
        // liked.
        boolean liked = VideoPraiseDaoExtend.isPraised(BaseApplication.getInstance(), vid);
        if (likeView != null) {
            // Disabled until onFinish re-enables it, so repeated taps cannot send overlapping
            // requests.
            likeView.setEnabled(false);
        }
        if (liked) {
            // atype 17 is sent as "explain"; every other atype is sent as "video".
            String type = videoData.atype == 17 ? "explain" : "video";
            DiscoverApi.cancelLikeVideo(itemView.getContext(), vid, type, new SimpleCallback<String>() {
                @Override
                protected void onSuccess(String s) {
                    super.onSuccess(s);
                    if (videoData == null) {
                        ToastUtils.show(R.string.network_instability);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(s);
                        int errNo = json.optInt("errno", -1);
                        // Both errno 0 and 3304 count as success; a response without errno reads
                        // as -1 and shows the network toast.
                        if (errNo != 0 && errNo != 3304) {
                            ToastUtils.show(R.string.network_instability);
                            return;
                        }
                        long likes = LikeCache.getInstance().getLikes(vid);
                        // The count never goes negative: a cached 0 becomes -1 and is clamped back
                        // to 0.
                        likes = Math.max(0, --likes);
                        LikeCache.getInstance().putLikes(vid, likes);
                        VideoPraiseDaoExtend.removePraise(itemView.getContext(), vid);
                        LikeCache.getInstance().setChanged(true);
                        // vid was captured when the request started; the view is updated only if
                        // the holder still shows that vid, since it may have been rebound while
                        // the request ran. The cache and DAO are updated either way.
                        if (likeView != null && vid.equals(videoData.vid)) {
                            likeView.setText(VideoUtils.formatCount(likes));
                            likeView.setSelected(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(R.string.network_instability);
                        return;
                    }
                }

                @Override
                protected void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    ToastUtils.show(R.string.network_instability);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    if (likeView != null) {
                        likeView.setEnabled(true);
                    }
                }
            });

        } else {
            String type = videoData.atype == 17 ? "explain" : "video";
            DiscoverApi.likeVideo(itemView.getContext(), vid, type, new SimpleCallback<String>() {
                @Override
                protected void onSuccess(String s) {
                    super.onSuccess(s);
                    if (videoData == null) {
                        ToastUtils.show(R.string.network_instability);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(s);
                        int errNo = json.optInt("errno", -1);
                        if (errNo != 0 && errNo != 3304) {
                            ToastUtils.show(R.string.network_instability);
                            return;
                        }
                        String atypeName = videoData.atype == 17 ? "讲解" : "戏精";
                        StatService.onEvent(BaseApplication.getInstance(), "xij_likesuc", "[戏精]播放视频页，成功点赞的次数 " + atypeName);
                        long likes = LikeCache.getInstance().getLikes(vid);
                        // A cached count of 41 becomes 42, is stored back under the vid and is
                        // shown formatted by VideoUtils.
                        likes++;
                        LikeCache.getInstance().putLikes(vid, likes);
                        VideoPraiseDaoExtend.insertPraise(itemView.getContext(), vid);
                        LikeCache.getInstance().setChanged(true);
                        if (likeView != null && vid.equals(videoData.vid)) {
                            likeView.setText(VideoUtils.formatCount(likes));
                            likeView.setSelected(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(R.string.network_instability);
                        return;
                    }
                }

                @Override
                protected void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    ToastUtils.show(R.string.network_instability);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    if (likeView != null) {
                        likeView.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Returns true for favorite, collected, delete and save, which are handled here; any other
     * platform returns false.
     */
    private boolean handleShareAction(SharePlatform platform) {
        if (platform == SharePlatform.CONTENT_FAVORITE) {
            favoriteVideo();
            return true;
        } else if (platform == SharePlatform.CONTENT_COLLECTED) {
            // Unfavoriting checks only the connection and the vid, with no login check, unlike
            // favoriteVideo.
            if (!NetworkUtil.isConnected(context)) {
                ToastUtils.show(R.string.network_unavailable_check);
            } else if (videoData != null && !TextUtils.isEmpty(videoData.vid)) {
                final int atype = videoData.atype;
                final String vid = videoData.vid;
                DiscoverApi.deleteCollect(context, atype, vid, new SimpleCallback<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        super.onSuccess(response);
                        ToastUtils.show(R.string.unfavorited);
                        IdListManager.getInstance().setEnabled(true);
                        // atype and vid are captured before the request, so the removal uses the
                        // item from the time of the click even if the holder has been rebound.
                        IdListManager.getInstance().removeId(context, atype, vid);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        ToastUtils.show(R.string.unfavorite_failed);
                    }
                });
            }
            return true;
        } else if (platform == SharePlatform.DELETE) {
            if (!NetworkUtil.isConnected(context)) {
                ToastUtils.show(R.string.network_unavailable_check);
            } else if (videoData != null && !TextUtils.isEmpty(videoData.vid)) {
                // Deleting needs an explicit confirmation; only the positive button leads to the
                // request.
                new CommonAlert.Builder(context)
                        .setMessage(R.string.discover_video_delete_confirm_hint)
                        .setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onDeleteConfirmed(dialog, which);
                            }
                        }).show();
            }
            return true;
        } else if (platform == SharePlatform.SAVE) {
            // Save opens the download dialog with the current videoData and checks neither the
            // connection nor a null item.
            VideoDownloadDialog.start(context, videoData);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only toasts the outcome; no local list or view state is changed after a delete.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        DiscoverApi.deleteVideo(context, videoData.vid, new JsonCallback<JSONObject>() {
            @Override
            protected void onFailure(Throwable throwable) {
                ToastUtils.show(R.string.discover_video_delete_failure);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                ToastUtils.show(R.string.discover_video_delete_success);
            }
        });
    }

    /**
     * 执行收藏
     */
    private void favoriteVideo() {
        // Offline and unbound cases show the same toast.
        if (!NetworkUtil.isConnected(itemView.getContext())) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }
        if (videoData == null || TextUtils.isEmpty(videoData.vid)) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            // After a finished login favoriteVideo runs again from the start; a cancelled login
            // does nothing.
            LoginManager.getInstance().login(itemView.getContext(), new LoginResultListener() {
                @Override
                public void onLoginFinished() {
                    favoriteVideo();
                }

                @Override
                public void onLoginCancelled() {

                }
            });
            return;
        }
        // Captured so that the success callback stores the atype and vid of the request, not those
        // of a later binding.
        final int atype = videoData.atype;
        final String vid = videoData.vid;
        DiscoverApi.addCollect(context, atype, vid, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                ToastUtils.show(R.string.favorite_finished);
                IdListManager.getInstance().setEnabled(true);
                // On success the id is added to IdListManager, which is what makes the next share
                // sheet offer the collected entry instead of favorite.
                IdListManager.getInstance().addId(context, atype, vid);
                String atypeName = atype == 17 ? "讲解" : "戏精";
                StatService.onEvent(BaseApplication.getInstance(), "xij_star", "[小视频]播放视频页，成功收藏的次数 " + atypeName);
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtils.show(R.string.favorite_failed);
            }
        });
    }

    @Override
    public final String getVideoUrl() {
        // An unbound holder reports an empty URL instead of null.
        return videoData == null ? "" : videoData.videoUrl;
    }

    /**
     * Receives the button clicks of the data reminder dialog.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onOverlayButtonClick(v);
        }
    };

    /**
     * Handles the reminder dialog's three buttons: play, switch to free flow, and pause.
     */
    private void onOverlayButtonClick(View v) {
        if (v.getId() == R.id.tv_dialog_play) {
            // Choosing to play sets the shared static flag, so canPlayWithoutReminder returns true
            // afterwards and later videos start without showing the reminder again.
            VideoPlayActivity.sInForeground = true;
            startPlayback();
        } else if (v.getId() == R.id.tv_to_free) {
            // Choosing free flow stops playback and shows the controls, so the user can restart by
            // hand after returning from the settings page.
            stopPlayback();
            if (exoController != null) {
                exoController.setControlsVisibility(View.VISIBLE);
            }
            String title = itemView.getResources().getString(R.string.settings_baidu_activity);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("jump", "https://activity.example/page/home?channel=74");
            // The settings screen is reached through a service looked up with ARouter; nothing
            // opens when no activity can be found from itemView.
            IIocFragmentService iocFragmentService = ARouter.getInstance().navigation(IIocFragmentService.class);
            Activity activity = ActivityUtils.getActivity(itemView);
            if(activity!=null) {
                iocFragmentService.openFragment(activity, "fragment_setting_message", bundle);
            }
        } else if (v.getId() == R.id.tv_dialog_pause) {
            // Pausing leaves the static flag untouched, so the next video shows the reminder
            // again.
            stopPlayback();
            if (exoController != null) {
                exoController.setControlsVisibility(View.VISIBLE);
            }
        }
    }
}
