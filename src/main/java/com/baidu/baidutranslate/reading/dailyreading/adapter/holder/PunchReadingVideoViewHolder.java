/*
 * Video variant of the reading holder: it plays the item's video in an ExoPlayerView and only
 * allows playback on permitted networks. Binding loads the cover image, stops text-to-speech
 * audio, and then plays, resumes, or pauses and shows a data-usage dialog, depending on whether
 * playback is allowed off Wi-Fi. Player callbacks and clicks move the base class's viewState
 * through showScoreState and showFinishState. Page hide and show track whether the video was
 * playing so it can be resumed. Playback control goes through ExoPlayerView's static resume,
 * pause, seekTo and isPlaying, not through the view instance.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter.holder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.common.view.DataFlowRemindDialog;
import com.baidu.baidutranslate.common.view.exo.DisplayConfig;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerView;
import com.baidu.baidutranslate.common.view.exo.PlaybackStateListener;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class PunchReadingVideoViewHolder extends BasePunchReadingViewHolder implements PlaybackStateListener {

    /**
     * Cover image options: memory and disk caching, black placeholders for loading, failure and
     * empty URI, and power-of-two downsampling.
     */
    private final DisplayImageOptions displayOptions;
    /**
     * Dialog shown when playback is not allowed on the current network; this holder is its click
     * listener, so its buttons arrive in onClick.
     */
    private DataFlowRemindDialog popupDialog;
    /**
     * Whether the video was playing when the page was last shown; onHide reads it to decide
     * whether to resume.
     */
    private boolean wasPlaying;

    PunchReadingVideoViewHolder(View itemView) {
        super(itemView);
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(new ColorDrawable(Color.BLACK))
                .showImageOnLoading(new ColorDrawable(Color.BLACK))
                .showImageForEmptyUri(new ColorDrawable(Color.BLACK))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    protected final void initViews() {
        // Forces the player visible and registers this holder as both its click listener and its
        // playback state listener.
        if (exoPlayerView != null) {
            if (exoPlayerView.getVisibility() != View.VISIBLE) {
                exoPlayerView.setVisibility(View.VISIBLE);
            }
            exoPlayerView.setOnClickListener(this);
            exoPlayerView.addStateListener(this);
        }
        popupDialog = new DataFlowRemindDialog(itemView.getContext());
        popupDialog.setClickListener(this);
    }

    @Override
    protected final void updateView() {
        // 背景图
        ImageLoader.getInstance().displayImage(readingData.videoCoverUrl, backgroundView, displayOptions);
    }

    @Override
    protected final void onDataBound() {
        // Any text-to-speech audio is stopped before the video starts or resumes.
        TtsPlayer.getInstance(itemView.getContext()).stop();
        // 设置播放器
        if (!NetworkUtil.isConnected(itemView.getContext()) || exoPlayerView == null) {
            showError();
        } else {
            // When playback is not allowed on this network, the video is paused (which also
            // applies the finish state) and the data-usage dialog is shown.
            if (!refreshCounts()) {
                stopMedia();
                resetViews();
            } else {
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                }
                // If the player already holds this video URL, playback resumes instead of
                // reloading, and resume is skipped when it is already playing. A different or
                // empty URL starts a new center-cropped load.
                String url = exoPlayerView.getCurrentPlayUrl();
                if (!TextUtils.isEmpty(url) && url.equals(readingData.videoUrl)) {
                    if (!isRecording()) {
                        ExoPlayerView.resume();
                    }
                    showScoreState(false);
                } else {
                    exoPlayerView.playUrl(readingData.videoUrl, DisplayConfig.centerCrop());
                }
            }
        }
    }

    /**
     * 更新分享数据并将播放还原到开端
     */
    @Override
    public final void updateShareInfo(String content, String logoUrl, int shareUrl, int shareType, int correspondingSecond) {
        super.updateShareInfo(content, logoUrl, shareUrl, shareType, correspondingSecond);
        if (exoPlayerView != null) {
            ExoPlayerView.seekTo(0L);
        }
    }

    /**
     * Shows the data-usage dialog only when it is not already showing, so repeated calls do not
     * stack it.
     */
    private void resetViews() {
        if (popupDialog != null && !popupDialog.isShowing()) {
            popupDialog.show();
        }
    }

    /**
     * 检查当前网络下是否允许播放
     */
    private boolean refreshCounts() {
        // Playback is allowed if any of four checks passes, in order: network type 1, free-flow
        // working, the saved reminder preference equal to 1, or the activity-wide
        // allowPlayWithoutWifi flag. The flag is static, so once set it allows every video holder.
        if (NetworkUtil.getNetworkType(itemView.getContext()) == 1) { // Wifi下
            return true;
        }
        // 免流
        if (FreeFlowManager.getInstance().getFreeFlowState() == FreeFlowManager.STATE_FREE_FLOW_WORKING) {
            return true;
        }
        // 手动可播放的
        if (PunchReadingPrefs.getInstance(itemView.getContext()).getNoneWifiReminder() == 1) {
            return true;
        }
        // 临时允许播放的
        if (PunchReadingActivity.allowPlayWithoutWifi) {
            return true;
        }
        return false;
    }

    /**
     * Offline, this only shows a toast. When playback is allowed it resumes the player; otherwise
     * it shows the data-usage dialog.
     */
    private void showShareButton() {
        if (!NetworkUtil.isConnected(itemView.getContext())) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        if (refreshCounts()) {
            // 播放状态的切换内部有处理, 分享状态下不再调用
            if (viewState != 6) {
                showScoreState(false);
            }
            if (exoPlayerView != null) {
                // 播放器播放, onPlaying 的时候切换UI
                ExoPlayerView.resume();
            }
        } else {
            resetViews();
        }
    }

    @Override
    public final void stopMedia() {
        // The finish state is applied before pausing, except in viewState 6.
        if (viewState != 6) {
            showFinishState();
        }
        if (exoPlayerView != null) {
            ExoPlayerView.pause();
        }
    }

    @Override
    public final boolean isRecording() {
        // Reports whether the player is currently playing; false when there is no player view.
        return exoPlayerView != null && ExoPlayerView.isPlaying();
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        if (v == playIcon) {
            // Both taps post the hide_second_trans_pop event before changing playback.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            showShareButton();
        } else if (v == exoPlayerView) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            // In viewState 6 a tap on the video counts a share cancel and calls onShareStart.
            // viewState 1 ignores the tap; any other state toggles between resume and pause.
            if (viewState == 6) {
                StatService.onEvent(BaseApplication.getInstance(), "read_share_cancel", "");
                onShareStart();
                return;
            } else if (viewState != 1) {
                if (!isRecording()) {
                    showShareButton();
                } else {
                    stopMedia();
                    showFinishState();
                }
            }
        } else if (v.getId() == R.id.tv_dialog_play) {
            // Sets the static flag that allows off-Wi-Fi playback in every holder, then reloads.
            PunchReadingActivity.allowPlayWithoutWifi = true;
            retryLoad();
        } else if (v.getId() == R.id.tv_to_free) {
            // Before the settings fragment opens, this shows the error state if the base popup is
            // showing, or pauses playback otherwise.
            if (popup != null && popup.isShowing()) {
                showError();
            } else {
                stopMedia();
            }
            String title = itemView.getResources().getString(R.string.settings_baidu_activity);
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("jump", "https://promo.example/page/home?channel=74");

            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            IIocFragmentService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IIocFragmentService.class);
            Activity activity = ActivityUtils.getActivity(itemView);
            // The fragment is opened only when the view resolves to an activity.
            if (activity != null) {
                service.openFragment(activity, "fragment_setting_message", args);
            }
        }  else if (v.getId() == R.id.tv_dialog_pause){
            showError();
        }
    }

    @Override
    public final void onPlaying() {
        // Does nothing in viewStates 2 and 6. When the base popup is showing, it waits 200 ms and
        // calls showScoreState with true instead of false.
        if (viewState != 2 && viewState != 6) {
            if (popup != null && popup.isShowing()) {
                HandlerUtils.postDelayed(() -> hideShareButton(), 200L); // 检查切换时机
            } else {
                showScoreState(false);
            }
        }
    }

    /**
     * 满足最后显示分享按钮的事件
     */
    private void hideShareButton() {
        showScoreState(true);
    }

    @Override
    public final void onPaused() {
        // Pause and end both apply the finish state only from viewState 2.
        if (viewState == 2) {
            showFinishState();
        }
    }

    @Override
    public final void onEnded() {
        if (viewState == 2) {
            showFinishState();
        }
    }

    @Override
    public final void setPositionFromOuter(int position) {
        // After the base handles the new position, the network check runs again. If playback is
        // allowed and the dialog is up, it is dismissed and the video reloads; if not allowed, the
        // video pauses and the dialog is shown.
        super.setPositionFromOuter(position);
        // 检查当前处顶条目是(视频)播放状态时的变化
        if (refreshCounts()) {
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
                retryLoad();
            }
        } else {
            stopMedia();
            resetViews();
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
        // Resumes playback, or shows the dialog again, only if the video was playing when the page
        // was last shown.
        if (wasPlaying) {
            showShareButton();
        }
    }

    @Override
    public final void onPageShown() {
        // The playing flag is captured before the base class handles the page being shown.
        wasPlaying = isRecording();
        super.onPageShown();
    }
}
