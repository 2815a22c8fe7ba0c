/*
 * Relays ExoPlayer events and video events to one PlayerCallback, so the player can be pointed at
 * whichever view now plays by swapping the callback. Every event is dropped while no callback is
 * set. Playback state changes are split into one dispatch per state, and a position jump with
 * reason 0 is reported as a replay.
 */
package com.baidu.baidutranslate.funnyvideo.widget.exo;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * 播放器事件监听：把播放器的状态、错误和画面事件转给当前的播放视图
 */
public class ExoPlayerListener implements Player.EventListener, VideoListener {

    /**
     * Swapped with setPlayerCallback; setting null silences every event without detaching this
     * listener from the player.
     */
    private PlayerCallback playerCallback;

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerCallback == null) {
            return;
        }
        // Each of the four player states has its own dispatch with playWhenReady passed through;
        // any other value is ignored.
        if (playbackState == Player.STATE_IDLE) {
            playerCallback.dispatchStateIDLE(playWhenReady);
        } else if (playbackState == Player.STATE_BUFFERING) {
            playerCallback.dispatchStateBuffering(playWhenReady);
        } else if (playbackState == Player.STATE_READY) {
            playerCallback.dispatchStateReady(playWhenReady);
        } else if (playbackState == Player.STATE_ENDED) {
            playerCallback.dispatchStateEnd(playWhenReady);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerCallback != null) {
            playerCallback.dispatchPlayError(error);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (playerCallback != null) {
            playerCallback.dispatchLoadingChange(isLoading);
        }
    }

    @Override
    public void onSeekProcessed() {
        if (playerCallback != null) {
            playerCallback.dispatchSeekProcessed();
        }
    }

    /**
     * 循环播放时每播完一遍回到开头（原因 0）视为重播
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        // Other reasons, such as seeks, are not reported.
        if (reason == 0 && playerCallback != null) {
            playerCallback.dispatchStateReplay();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (playerCallback != null) {
            playerCallback.dispatchVideoSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (playerCallback != null) {
            playerCallback.dispatchRenderedFirstFrame();
        }
    }

    /**
     * Receiver of the relayed events, with the same arguments the player gave.
     */
    public interface PlayerCallback {
        void dispatchVideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void dispatchStateIDLE(boolean playWhenReady);

        void dispatchStateReady(boolean playWhenReady);

        void dispatchStateBuffering(boolean playWhenReady);

        void dispatchStateEnd(boolean playWhenReady);

        void dispatchPlayError(ExoPlaybackException throwable);

        void dispatchRenderedFirstFrame();

        void dispatchSeekProcessed();

        void dispatchLoadingChange(boolean isLoading);

        void dispatchStateReplay();
    }
}
