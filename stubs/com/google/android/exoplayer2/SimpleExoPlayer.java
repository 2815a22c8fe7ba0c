// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): a player that decodes nothing but goes
// through ExoPlayer's states (idle, buffering, ready, ended) for the source it is given, keeps the position by the
// clock while it plays and tells its listeners on the thread that created it, so pages show and report play state.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean firstFrameRendered;
    private long positionMs;
    private long playingSinceMs = -1;
    private MediaSource source;
    private TextureView textureView;
    private int repeatMode;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /**
     * This stub only keeps the view and draws nothing to it, whereas ExoPlayer renders video
     * frames into it.
     */
    public void setVideoTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        // The mode is only stored and reported and never changes playback here.
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        handler.removeCallbacksAndMessages(null);
        holdPosition();
        source = mediaSource;
        firstFrameRendered = false;
        if (resetPosition) {
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        // READY comes one message later without loading anything, while ExoPlayer reaches it only
        // after the source has prepared and buffered.
        handler.post(() -> {
            if (source != mediaSource) {
                return;
            }
            try {
                mediaSource.maybeThrowSourceInfoRefreshError();
            } catch (IOException e) {
                fail(ExoPlaybackException.createForSource(e));
                return;
            }
            for (Player.EventListener listener : listeners) {
                listener.onTimelineChanged(Timeline.EMPTY, null, 0);
                listener.onLoadingChanged(false);
            }
            setState(STATE_READY);
        });
    }

    private void fail(ExoPlaybackException error) {
        setState(STATE_IDLE);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        holdPosition();
        this.playWhenReady = playWhenReady;
        startClock();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        renderFirstFrame();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        holdPosition();
        // The window index is ignored here; ExoPlayer seeks to that window.
        this.positionMs = Math.max(0, positionMs);
        startClock();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(1);
            listener.onSeekProcessed();
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        holdPosition();
        source = null;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        holdPosition();
        source = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        textureView = null;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    /** Nothing is decoded, so the length of the media is not known. */
    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (playingSinceMs < 0) {
            return positionMs;
        }
        // The position grows with the clock without bound, so playback never reaches STATE_ENDED
        // here, as it would in ExoPlayer at the end of the media.
        return positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
    }

    @Override
    public long getBufferedPosition() {
        return playbackState == STATE_READY ? getCurrentPosition() : positionMs;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    private void setState(int state) {
        holdPosition();
        playbackState = state;
        startClock();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        renderFirstFrame();
    }

    private void renderFirstFrame() {
        if (firstFrameRendered || playbackState != STATE_READY || !playWhenReady) {
            return;
        }
        // Fired without a surface or a decoded frame, unlike ExoPlayer, which fires it once a
        // video frame is drawn.
        firstFrameRendered = true;
        for (VideoListener listener : videoListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    private void holdPosition() {
        positionMs = getCurrentPosition();
        playingSinceMs = -1;
    }

    private void startClock() {
        if (playbackState == STATE_READY && playWhenReady) {
            playingSinceMs = SystemClock.elapsedRealtime();
        }
    }
}
