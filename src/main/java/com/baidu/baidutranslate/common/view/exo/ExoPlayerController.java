/*
 * A standalone playback panel that inflates a seek bar, a play button, time labels and a bottom
 * bar into itself. Show and hide requests go through a main-looper Handler as message 1 (show) and
 * message 2 (hide). While playing, a hide is scheduled 3000 ms after the panel appears. Taps
 * toggle the panel, dragging the seek bar holds it open, and releasing the bar seeks. The locked
 * flag blocks clicks and visibility changes.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.util.DensityUtil;

public class ExoPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private ImageView playButton;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private View controllerView;
    private View bottomLayout;

    private boolean isSeekTracking = false;//是否在滑动进度时
    private boolean isPlaying;//是否播放
    private boolean isControllerVisible = true;//进度条面板是否可见
    /**
     * When true, taps and setVisibility no longer change the panel.
     */
    private boolean locked;
    private boolean isFullScreen = false;

    private ExoPlayerView playerView;
    private PlaybackStatusListener statusListener;
    /**
     * The handler runs on the main looper, so show and hide messages always touch views on the UI
     * thread.
     */
    private Handler controllerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW:
                    setControllerViewVisible(View.VISIBLE);
                    break;
                case MSG_HIDE:
                    setControllerViewVisible(View.GONE);
                    break;
                // Codes 3 and 4 are received and ignored.
                case MSG_BACK_PRESS:
                    break;
                case MSG_FULL_SCREEN_CHANGE:
                    break;
            }
        }

        private static final int MSG_SHOW = 1;// 显示控制器
        private static final int MSG_HIDE = 2;// 隐藏控制器
        private static final int MSG_BACK_PRESS = 3;
        private static final int MSG_FULL_SCREEN_CHANGE = 4;

    };

    /**
     * Clears pending show (1) and hide (2) messages, so a new schedule replaces the old one
     * instead of stacking.
     */
    private void cancelVisibilityMessages() {
        if (controllerHandler != null) {
            controllerHandler.removeMessages(1);
            controllerHandler.removeMessages(2);
        }
    }

    public ExoPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layout_id = R.layout.view_exo_player_controller;
        // With attachToRoot true, inflate returns the root, so controllerView is this FrameLayout
        // itself. Its click listener catches taps on the panel that no child consumes.
        controllerView = LayoutInflater.from(getContext()).inflate(layout_id, this, true);
        if (controllerView != null) {
            seekBar = (SeekBar) controllerView.findViewById(R.id.seek_controller);
            playButton = (ImageView) controllerView.findViewById(R.id.iv_controller_play);
            currentTimeView = (TextView) controllerView.findViewById(R.id.tv_video_current);
            totalTimeView = (TextView) controllerView.findViewById(R.id.tv_video_total);
            bottomLayout = controllerView.findViewById(R.id.linear_controller_bottom);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);

        }
        if (controllerView != null) {
            controllerView.setOnClickListener(this);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible shows the panel. When playing, any pending show or hide is replaced by
        // a hide after 3000 ms.
        if (visibility == View.VISIBLE && !locked) {
            setControllerViewVisible(visibility);
            if (isPlaying && controllerHandler != null) {
                cancelVisibilityMessages();
                controllerHandler.sendEmptyMessageDelayed(2, 3000L);
            }
        }
    }

    /**
     * Ready means a view is attached and the shared player has not been released.
     */
    private boolean isPlayerReady() {
        return playerView != null && !ExoPlayerManager.isReleased();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The pending auto-hide is cancelled so the panel stays up while the thumb is dragged.
        controllerHandler.removeMessages(2);
        isSeekTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarts the 3000 ms hide timer. The seek bar progress is passed straight to seekTo as
        // milliseconds, which ignores negative values.
        controllerHandler.sendEmptyMessageDelayed(2, 3000L);
        long progress = seekBar.getProgress();
        if (playerView != null) {
            ExoPlayerView.seekTo(progress);
        }
        isSeekTracking = false;
    }

    @Override
    public void onClick(View view) {
        // Pausing cancels the auto-hide so the panel stays up while paused. Resuming hides the
        // panel at once. The local isPlaying flag flips only when the player is ready.
        if (view == playButton && !locked) {
            if (isPlaying) {
                if (isPlayerReady()) {
                    ExoPlayerView.pause();
                    isPlaying = false;
                }
                if (controllerHandler != null) {
                    controllerHandler.removeMessages(2);
                }
            } else {
                if (isPlayerReady()) {
                    ExoPlayerView.resume();
                    isPlaying = true;
                }
                if (controllerHandler != null) {
                    cancelVisibilityMessages();
                    controllerHandler.sendEmptyMessage(2);
                }
            }
        } else if (view == controllerView && !locked) {
            // A tap hides a visible panel or shows a hidden one. When playing, showing also
            // schedules a hide after 3000 ms.
            if (isControllerVisible) {
                controllerHandler.removeMessages(2);
                controllerHandler.removeMessages(1);
                controllerHandler.sendEmptyMessage(2);
            } else {
                controllerHandler.removeMessages(2);
                controllerHandler.removeMessages(1);
                controllerHandler.sendEmptyMessage(1);
                if (isPlaying)
                    controllerHandler.sendEmptyMessageDelayed(2, 3000L);
            }
        }
    }

    /**
     * The dp value is converted to pixels. It is applied only when the bottom bar carries
     * FrameLayout params, and the instanceof check is also false for null.
     */
    public void setBottomProgressMargin(int dp) {
        if (bottomLayout != null) {
            ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
            if (lp != null && lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).bottomMargin = DensityUtil.dpToPx(dp);
                bottomLayout.setLayoutParams(lp);
            }
        }
    }

    public void setStatusListener(PlaybackStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Records visibility for the tap toggle. Only VISIBLE counts as shown, so INVISIBLE and GONE
     * both count as hidden.
     */
    public final void setControllerViewVisible(int visibility) {
        isControllerVisible = visibility == View.VISIBLE;
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visibility);
        }
        if (playButton != null) {
            playButton.setVisibility(visibility);
        }
    }

    /**
     * Declares no methods.
     */
    public interface PlaybackStatusListener {
    }

}
