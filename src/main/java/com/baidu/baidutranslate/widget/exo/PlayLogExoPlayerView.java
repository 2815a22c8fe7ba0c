package com.baidu.baidutranslate.widget.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.common.view.exo.DisplayConfig;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerController;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerView;

/**
 * The player of activity.SimpleVideoPlayActivity: the funny-video player (controller, status
 * listener, setFrom) with the play-log and play-status callbacks its caller listens to. A video is
 * set with setVideo, played with play and paused with pause.
 */
public class PlayLogExoPlayerView extends ExoPlayerView {

    /** Play log: first playback of a video, its end, its progress and its first drawn frame. */
    public interface PlayLogStatusCallback {
        void onFirstPlay();

        void onPlayEnd();

        void onPlayProgress(long position, long duration);

        void onFirstFrameRendered();
    }

    /** Playback started, stopped (paused) or finished. */
    public interface PlayStatusCallback {
        void onPlayStarted();

        void onPlayStopped();

        void onPlayFinished();
    }

    private PlayLogStatusCallback playLogCallback;
    private PlayStatusCallback playStatusCallback;
    private boolean firstPlayReported;

    public PlayLogExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The controller reports the player's states back here.
        LogController logController = new LogController(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        logController.setLayoutParams(lp);
        attachController(logController);
        addView(logController);
    }

    /** Plays the url once; the video starts when ready unless the config says otherwise. */
    public void setVideo(String url, DisplayConfig config) {
        playUrl(url, null);
        if (!DisplayConfig.isAutoPlay(config)) {
            stop();
        }
    }

    public void play() {
        start();
    }

    public void pause() {
        stop();
    }

    public void setPlayLogStatusCallback(PlayLogStatusCallback callback) {
        this.playLogCallback = callback;
    }

    public void setPlayStatusCallback(PlayStatusCallback callback) {
        this.playStatusCallback = callback;
    }

    @Override
    public void dispatchRenderedFirstFrame() {
        super.dispatchRenderedFirstFrame();
        if (playLogCallback != null) {
            playLogCallback.onFirstFrameRendered();
        }
    }

    final void onPlaying() {
        // Reported once per video set; later ready states (after buffering or pause) are not first plays.
        if (!firstPlayReported) {
            firstPlayReported = true;
            if (playLogCallback != null) {
                playLogCallback.onFirstPlay();
            }
        }
        if (playStatusCallback != null) {
            playStatusCallback.onPlayStarted();
        }
    }

    final void onStopped() {
        if (playStatusCallback != null) {
            playStatusCallback.onPlayStopped();
        }
    }

    final void onEnded() {
        if (playLogCallback != null) {
            playLogCallback.onPlayEnd();
        }
        if (playStatusCallback != null) {
            playStatusCallback.onPlayFinished();
        }
    }

    final void onProgress(int current, int total) {
        if (playLogCallback != null) {
            playLogCallback.onPlayProgress(current, total);
        }
    }

    final void onNewVideo() {
        firstPlayReported = false;
    }

    /** The default controller, passing the player's states on to this view's callbacks. */
    private final class LogController extends ExoPlayerController {

        LogController(Context context) {
            super(context, -1);
        }

        @Override
        public void onPlayUrl() {
            super.onPlayUrl();
            PlayLogExoPlayerView.this.onNewVideo();
        }

        @Override
        public void onStateReady(boolean playWhenReady) {
            super.onStateReady(playWhenReady);
            if (playWhenReady) {
                PlayLogExoPlayerView.this.onPlaying();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            PlayLogExoPlayerView.this.onStopped();
        }

        @Override
        public void onStateEnd(boolean playWhenReady) {
            super.onStateEnd(playWhenReady);
            PlayLogExoPlayerView.this.onEnded();
        }

        @Override
        public void updateProgress(int current, int total, int buffered) {
            super.updateProgress(current, total, buffered);
            PlayLogExoPlayerView.this.onProgress(current, total);
        }
    }
}
