package com.baidu.baidutranslate.discover.widget;

import com.baidu.baidutranslate.common.view.exo.ExoProgressListener;
import com.baidu.baidutranslate.discover.viewholder.ExoPlayerViewHolder;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.t;

/**
 * 音视频播放监听
 */
public final class PlaybackListener implements ExoProgressListener {

    /**
     * May be null; every callback checks it before use.
     */
    private ExoPlayerViewHolder playbackCallback;

    public PlaybackListener(ExoPlayerViewHolder playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Only state 3 with playWhenReady true hides the cover. A paused ready state leaves the
        // cover showing.
        if (playbackState == 3 && playWhenReady) {
            if (playbackCallback != null) {
                playbackCallback.hideCover();
            }
        }
    }

    @Override
    public void b(int repeatMode) {
        // Only value 0 triggers onRelease; other values are ignored.
        if (repeatMode == 0) {
            if (playbackCallback != null) {
                playbackCallback.onRelease();
            }
        }
    }

    @Override
    public void a() {}

    @Override
    public void onProgress(long position, long duration) {}

    @Override
    public void a(ac timeline, Object manifest, int reason) {}

    @Override
    public void a(f_2 error) {}

    @Override
    public void d_(int shuffleModeEnabled) {}

    @Override
    public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.f trackSelections) {}

    @Override
    public void a(t parameters) {}

    @Override
    public void a(boolean isLoading) {}

}
