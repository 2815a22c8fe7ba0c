/*
 * Lays a play/pause button (centre) and a full-screen button (bottom end) over the video; both act
 * on the player given to setPlayer and then restart the hide timer. The controller starts hidden.
 * show refreshes the play icon, makes the controls visible and schedules hider, and hide cancels
 * that schedule. The buttons do nothing until a player is set.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Play/pause and full-screen controls laid over a {@link UniversalVideoView}; shown on a tap and
 * hidden again after a few seconds.
 */
public class UniversalMediaController extends FrameLayout {

    /**
     * Milliseconds the controls stay visible after the latest show.
     */
    private static final long HIDE_DELAY = 3000;

    private UniversalVideoView player;
    private final ImageView playButton;
    private final ImageView fullscreenButton;
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hider = this::hide;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.END));
        playButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            // Showing again after a tap switches the icon to the new play state and restarts the
            // 3-second countdown.
            show();
        });
        fullscreenButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isFullscreen()) {
                player.exitFullscreen();
            } else {
                player.enterFullscreen();
            }
            show();
        });
        // Hidden until the first show.
        setVisibility(View.GONE);
    }

    void setPlayer(UniversalVideoView player) {
        this.player = player;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        updateButtons();
        setVisibility(View.VISIBLE);
        // Cancels any earlier pending hide, so repeated shows push the hide to 3 s after the
        // latest one.
        removeCallbacks(hider);
        postDelayed(hider, HIDE_DELAY);
    }

    public void hide() {
        // Drops the pending timer so it does not linger once the controls are hidden.
        removeCallbacks(hider);
        setVisibility(View.GONE);
    }

    void updateButtons() {
        // With no player set, the play icon is shown.
        boolean playing = player != null && player.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
