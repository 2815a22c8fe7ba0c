/*
 * Plays a video from a url in a frame with a cover picture stacked on top. Tapping the cover
 * starts playback, and tapping the frame shows the media controller. pausedPosition carries the
 * position across pause, suspend/resume and the next start; a new url or completion resets it to
 * 0. Full screen sets the view's layout size to MATCH_PARENT and restores the saved width and
 * height on exit, telling the callback each time. Play-state changes refresh the controller's
 * icon, and the controller calls back into start, pause and the full-screen methods.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.baidu.rp.lib.util.NetworkUtil;
import com.bumptech.glide.Glide;

/**
 * Video player of the picks detail page: a cover picture until playback starts, a
 * {@link UniversalMediaController} over the picture, and a full-screen mode that the page is told
 * about through {@link VideoViewCallback}.
 */
public class UniversalVideoView extends FrameLayout {

    public interface VideoViewCallback {
        void onFullscreenChanged(boolean fullscreen);

        void onPlayStart();
    }

    private final VideoView videoView;
    private final ImageView coverView;
    private UniversalMediaController mediaController;
    private VideoViewCallback callback;
    private boolean fullscreen;
    /**
     * Position in ms that the next start or resume seeks to; 0 means from the beginning.
     */
    private int pausedPosition;
    /**
     * Layout width and height from before full screen, restored on exit; they are meaningful only
     * while fullscreen is true.
     */
    private int normalWidth;
    private int normalHeight;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the video, so it is drawn on top and covers the video surface until start
        // hides it.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cover is clickable, so taps on it start playback instead of reaching the frame's
        // listener.
        coverView.setOnClickListener(v -> start());
        setOnClickListener(v -> {
            if (mediaController != null) {
                mediaController.show();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            // After completion the next start plays from the beginning, and the cover is shown
            // again.
            pausedPosition = 0;
            coverView.setVisibility(View.VISIBLE);
            if (mediaController != null) {
                mediaController.updateButtons();
            }
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setMediaController(UniversalMediaController controller) {
        this.mediaController = controller;
        if (controller != null) {
            // Links back so the controller's buttons act on this view.
            controller.setPlayer(this);
        }
    }

    public UniversalMediaController getMediaController() {
        return mediaController;
    }

    public void setVideoUri(String url) {
        // Reset so a new video starts from its beginning rather than the old video's position.
        pausedPosition = 0;
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    public void setVideoCoverUrl(String url) {
        coverView.setVisibility(View.VISIBLE);
        if (url != null) {
            Glide.with(getContext()).load(url).into(coverView);
        }
    }

    public void start() {
        coverView.setVisibility(View.GONE);
        // Seeks before starting, so a start after pause or suspend continues where playback
        // stopped.
        videoView.seekTo(pausedPosition);
        videoView.start();
        if (callback != null) {
            callback.onPlayStart();
        }
        if (mediaController != null) {
            mediaController.updateButtons();
        }
    }

    public void pause() {
        // Only a playing video records its position; pausing one that is already paused keeps the
        // saved position.
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        if (mediaController != null) {
            mediaController.updateButtons();
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Keeps the position when the page goes to the background. */
    public void suspend() {
        // pause saves the current position before suspend releases the player; resume seeks back
        // to it.
        pause();
        videoView.suspend();
    }

    public void resume() {
        videoView.resume();
        // The player is prepared again on resume, so the saved position is applied by seeking.
        videoView.seekTo(pausedPosition);
    }

    /** Playback stops when the network is lost or turns from Wi-Fi to mobile data. */
    public void onNetworkChanged(int networkType) {
        // Any type other than Wi-Fi, including no network, pauses a playing video; switching back
        // to Wi-Fi does not restart it. The controller is shown so the play button is at hand.
        if (networkType != NetworkUtil.TYPE_WIFI && isPlaying()) {
            pause();
            if (mediaController != null) {
                mediaController.show();
            }
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void enterFullscreen() {
        // Guards against a second call overwriting the saved size with MATCH_PARENT.
        if (fullscreen) {
            return;
        }
        fullscreen = true;
        // Relies on the view already having layout params, as it does once it has been added to a
        // parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        normalWidth = params.width;
        normalHeight = params.height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        if (callback != null) {
            callback.onFullscreenChanged(true);
        }
    }

    public void exitFullscreen() {
        if (!fullscreen) {
            return;
        }
        fullscreen = false;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Restores the size saved by enterFullscreen.
        params.width = normalWidth;
        params.height = normalHeight;
        setLayoutParams(params);
        if (callback != null) {
            callback.onFullscreenChanged(false);
        }
    }
}
