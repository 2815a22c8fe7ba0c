/*
 * Base class for playback control panels. An ExoPlayerView attaches itself through setPlayerView
 * and then drives the panel through the abstract callbacks for reset, start, pause, end, error and
 * progress.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ExoController extends FrameLayout {

    protected ExoPlayerView playerView;

    public ExoController(Context context) {
        super(context);
    }

    public ExoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inner call, dont call by yourself
     */
    public final void setPlayerView(ExoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * ExoPlayerView.isPlaying is static and reports the one shared player. The result is true only
     * when a view is attached and that shared player is playing.
     */
    protected final boolean isPlayerAvailable() {
        return playerView != null && ExoPlayerView.isPlaying();
    }

    protected abstract void onPlayReset();

    protected abstract void onPlayStarted();

    protected abstract void onPlayPaused();

    protected abstract void onPlayEnded();

    protected abstract void onPlayError();

    /**
     * Both values are milliseconds from the player, cast to int.
     */
    protected abstract void updateProgress(int currentPosition, int totalDuration);
}
