/*
 * Forwards two player callbacks to the view holder it was built with: a state-3 change while
 * play-when-ready is set hides the holder's cover, and a position discontinuity whose argument is
 * 0 calls the holder's onRelease. The other callbacks have empty bodies.
 */
package com.baidu.baidutranslate.discover.widget;

import com.baidu.baidutranslate.common.view.exo.ExoProgressListener;
import com.baidu.baidutranslate.discover.viewholder.ExoPlayerViewHolder;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;

/**
 * 音视频播放监听
 */
public final class PlaybackListener implements ExoProgressListener {

    /**
     * May be null; each forwarding call checks it first, so a listener built with null does
     * nothing.
     */
    private ExoPlayerViewHolder playbackCallback;

    public PlaybackListener(ExoPlayerViewHolder playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Both conditions are required, so a state-3 change while playWhenReady is false leaves
        // the cover shown.
        if (playbackState == 3 && playWhenReady) {
            if (playbackCallback != null) {
                playbackCallback.hideCover();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {
        // Any other discontinuity value leaves the holder untouched.
        if (repeatMode == 0) {
            if (playbackCallback != null) {
                playbackCallback.onRelease();
            }
        }
    }

    @Override
    public void onSeekProcessed() {}

    @Override
    public void onProgress(long position, long duration) {}

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

    @Override
    public void onPlayerError(ExoPlaybackException error) {}

    @Override
    public void onRepeatModeChanged(int shuffleModeEnabled) {}

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

}
