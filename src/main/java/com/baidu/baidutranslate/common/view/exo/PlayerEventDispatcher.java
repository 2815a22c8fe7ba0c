/*
 * Acts as the single ExoPlayer event listener for one player view. It forwards each callback to
 * the registered progress listeners and then updates the view. Player state changes are also
 * turned into the simpler playing, paused and ended calls of the state listeners. Both listener
 * sets are created lazily on first add, so every callback first checks for null. Copy-on-write
 * sets let listeners be added while a dispatch is iterating.
 */
package com.baidu.baidutranslate.common.view.exo;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 播放器回调事件分发器
 */
public final class PlayerEventDispatcher implements ExoProgressListener {

    /**
     * Null until addListener is first called; the set ignores duplicate listeners.
     */
    private CopyOnWriteArraySet<ExoProgressListener> listeners;
    private CopyOnWriteArraySet<PlaybackStateListener> stateListeners;
    /**
     * May be null; every view update below is guarded, so dispatch to listeners still works
     * without a view.
     */
    private ExoPlayerView playerView;

    PlayerEventDispatcher(ExoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onTimelineChanged(timeline, manifest, reason);
            }
        }
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onTracksChanged(trackGroups, trackSelections);
            }
        }
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onLoadingChanged(isLoading);
            }
        }

        if (playerView != null) {
            playerView.setRenderedFirstFrame(isLoading);
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }

        // States follow the ExoPlayer Player constants: 1 idle, 2 buffering, 3 ready, 4 ended. The
        // listeners above always see the raw state before the view reacts.
        if (playbackState == 1) {

            if (playerView != null) {
            }

        } else if (playbackState == 3) {

            // In the ready state, playWhenReady decides between playing and paused; for example,
            // ready with playWhenReady false after a pause reports onPaused to the state
            // listeners.
            if (playerView != null) {
                playerView.setPlaying(playWhenReady);
            }

            if (playWhenReady) {
                // 开始播放视频
                if (stateListeners != null && !stateListeners.isEmpty()) {
                    for (PlaybackStateListener listener : stateListeners) {
                        listener.onPlaying();
                    }
                }
            } else {
                // 暂停播放视频
                if (stateListeners != null && !stateListeners.isEmpty()) {
                    for (PlaybackStateListener listener : stateListeners) {
                        listener.onPaused();
                    }
                }
            }

        } else if (playbackState == 2) {

            if (playerView != null) {
                playerView.notifyPlayEnded();
            }

        } else if (playbackState == 4) {

            // On the ended state, the view's screen is restored before the state listeners receive
            // onEnded.
            if (playerView != null) {
                playerView.restoreScreen();
            }

            // 播放完成
            if (stateListeners != null && !stateListeners.isEmpty()) {
                for (PlaybackStateListener listener : stateListeners) {
                    listener.onEnded();
                }
            }

        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onPlayerError(error);
            }
        }

        // Listeners get the error first, then the view shows its error state.
        if (playerView != null) {
            playerView.showError(error);
        }
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onPositionDiscontinuity(reason);
            }
        }

        // Reason 0 is a period transition in ExoPlayer; it is the only discontinuity that makes
        // the view reschedule its progress updates.
        if (reason == 0) {

            if (playerView != null) {
                playerView.scheduleProgressUpdate();
            }

        }
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        }
    }

    @Override
    public final void onSeekProcessed() {
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onSeekProcessed();
            }
        }

        // After each processed seek, the view is notified through notifyPlayReset once the
        // listeners have been told.
        if (playerView != null) {
            playerView.notifyPlayReset();
        }
    }

    /**
     * Progress is forwarded unchanged to each registered listener; the view itself is not updated
     * here.
     */
    @Override
    public final void onProgress(long currentMs, long totalMs) {
        // 处理播放器进度监听回调
        if (listeners != null && !listeners.isEmpty()) {
            for (ExoProgressListener listener : listeners) {
                listener.onProgress(currentMs, totalMs);
            }
        }
    }

    /**
     * Package-private; it creates the set on first use, so a dispatcher with no listeners
     * allocates nothing.
     */
    final void addListener(ExoProgressListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<ExoProgressListener>();
        }
        listeners.add(listener);
    }

    /**
     * State listeners get the same lazy creation; they receive only the translated ready and ended
     * transitions.
     */
    final void addStateListener(PlaybackStateListener listener) {
        if (stateListeners == null) {
            stateListeners = new CopyOnWriteArraySet<PlaybackStateListener>();
        }
        stateListeners.add(listener);
    }
}
