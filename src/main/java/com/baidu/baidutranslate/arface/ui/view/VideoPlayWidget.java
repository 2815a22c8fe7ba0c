/*
 * Wraps the player view found under a root view so a screen can show and play a video; every call
 * does nothing when that view was not found. pauseVideo, resumeVideo and isPlaying call static
 * ExoPlayerView methods rather than this instance, and release frees ExoPlayerManager when the
 * owning lifecycle is destroyed.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.common.view.exo.DisplayConfig;
import com.baidu.baidutranslate.common.view.exo.ExoController;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerView;

/**
 * 播放视频组件，封装有 playView，并且有相关的功能
 */

public class VideoPlayWidget implements LifecycleObserver {
    private ExoPlayerView playerView;// 视频展示、播放

    public VideoPlayWidget(View rootView) {
        if (rootView == null) {
            return;
        }
        //视频播放组件
        playerView = rootView.findViewById(R.id.play_view_funny);
    }


    /**
     * 给播放组件附加控制器 view
     */
    public final void attachController(ExoController controller) {
        if (playerView != null && controller != null) {
            playerView.setController(controller);
        }
    }

    /**
     * 播放视频
     */
    public final void playUrl(String url) {
        // A null or empty url is ignored; the true given to DisplayConfig.of is the flag
        // VideoRecordWidget.playVideo passes as loop.
        if (playerView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (playerView.getVisibility() != View.VISIBLE) {
            // 显示播放器
            playerView.setVisibility(View.VISIBLE);
        }
        // 播放视频
        playerView.playFile(url, DisplayConfig.of(true));
    }


    public final void pauseVideo() {
        if (playerView != null) {
            ExoPlayerView.pause();
        }
    }

    public final boolean isPlaying() {
        // A hidden player view counts as not playing, whatever the static state says.
        return playerView != null && playerView.getVisibility() == View.VISIBLE && ExoPlayerView.isPlaying();
    }

    public final void resumeVideo() {
        if (playerView != null) {
            ExoPlayerView.resume();
        }
    }

    /**
     * Runs only if this object observes a Lifecycle, and releases ExoPlayerManager even when no
     * player view was found.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        // 全局释放
        ExoPlayerManager.release();
    }
}
