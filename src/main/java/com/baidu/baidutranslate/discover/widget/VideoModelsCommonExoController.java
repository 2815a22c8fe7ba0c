/*
 * Drives the playback controls laid over a video item. The constructor looks up its control views
 * inside the target view, and a gesture listener turns taps on the target into pause or resume
 * through ExoPlayerView's static methods. Player callbacks from ExoController update the time
 * labels and switch which views are visible, while the seek bar seeks the player. errorShown
 * blocks tap toggling after an error until playback starts again, and isTrackingTouch keeps
 * progress updates from moving the thumb during a drag. An optional ClickInterceptor sees each
 * click and single tap first and decides double taps.
 */
package com.baidu.baidutranslate.discover.widget;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.exo.DisplayConfig;
import com.baidu.baidutranslate.common.view.exo.ExoController;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerView;
import com.baidu.baidutranslate.discover.R;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * @describe 视频大类通用控制器
 */
@SuppressLint("ViewConstructor")
public class VideoModelsCommonExoController extends ExoController {

    private SeekBar seekBar;
    private ImageView playButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View descRoot;
    private View touchArea;
    private View bottomBar;
    private View errorView;
    private View progressView;
    /**
     * True between the start and the stop of a seek-bar drag; during that time updateProgress
     * leaves the thumb alone.
     */
    private boolean isTrackingTouch;
    /**
     * Set by onPlayError and cleared by onPlayStarted; while it is set, taps on the video do not
     * pause or resume.
     */
    private boolean errorShown;
    private ClickInterceptor clickInterceptor;
    /**
     * Set to 1 when applyControlsVisibility resets the controls, and to 2 when a tap pauses
     * playback.
     */
    private int controlState;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The interceptor is notified before the default handling, and the handling below runs
            // whatever it returns.
            if (clickInterceptor != null) {
                clickInterceptor.onInterceptClick(v);
            }

            if (v == errorView) {
                if (playerView != null) {
                    // Retrying is refused with a toast while offline, and the error view stays
                    // shown.
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        ToastUtils.show(R.string.network_instability);
                        return;
                    }
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    // The retry replays the current URI with its current config, disabling
                    // controls on that config when one exists; the progress view stays shown until
                    // a playback callback hides it.
                    DisplayConfig config = playerView.getCurrentConfig();
                    if (config != null) {
                        config.disableControls();
                    }
                    playerView.playUri(playerView.getCurrentUri(), config);
                }
            } else if (v == playButton) {
                // Clicks on the play button reach only the interceptor; pausing and resuming
                // happen by tapping the target area.
                doNothing();
            } else if (v == touchArea) {
                // Same pause/resume toggle as TapGestureListener.onSingleTapConfirmed.
                if (errorShown || playerView == null) {
                    return;
                }
                if (isPlayerAvailable()) {
                    ExoPlayerView.pause();
                    controlState = 2;
                    if (descRoot != null) {
                        descRoot.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    if (playButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    ExoPlayerView.resume();
                    applyControlsVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 拖动进度条监听
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Logs a stat event only when the drag ends while isPlayerAvailable() is false, the
            // same state in which a tap resumes.
            if (!isPlayerAvailable()) {
                StatLogger.logEvent("xij_progress", "[\u620f\u7cbe]\u6682\u505c\u540e\u62d6\u52a8\u8fdb\u5ea6\u6761\u7684\u6b21\u6570");
            }
            isTrackingTouch = false;
            // Seek bar progress is passed to seekTo unchanged, so it uses the same units as the
            // position given to updateProgress.
            int progress = seekBar.getProgress();
            if (playerView != null) {
                ExoPlayerView.seekTo(progress);
            }
        }
    };

    /**
     * 构建通用控制页面
     */
    public VideoModelsCommonExoController(final View target) {
        // Any view lookup may return null, and each use below checks for it.
        super(target.getContext());
        touchArea = target;
        descRoot = target.findViewById(R.id.contraint_desc_root);
        seekBar = (SeekBar) target.findViewById(R.id.seek_controller);
        currentTimeText = (TextView) target.findViewById(R.id.tv_video_current);
        totalTimeText = (TextView) target.findViewById(R.id.tv_video_total);
        playButton = (ImageView) target.findViewById(R.id.iv_controller_play);
        errorView = target.findViewById(R.id.tv_net_error);
        progressView = target.findViewById(R.id.progress_controller);
        bottomBar = target.findViewById(R.id.linear_controller_bottom);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
        if (playButton != null) {
            playButton.setOnClickListener(clickListener);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setOnClickListener(clickListener);
        }
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
        // Starts with the description shown and the bottom bar and play button hidden.
        applyControlsVisibility(View.GONE);

        // The listener attaches itself to touchArea as its touch listener and is referenced only
        // from there.
        new TapGestureListener(this);
    }

    public void setClickInterceptor(ClickInterceptor interceptor) {
        clickInterceptor = interceptor;
    }

    @Override
    protected final void updateProgress(int position, int duration) {
        // 更新播放进度条
        if (currentTimeText != null) {
            currentTimeText.setText(DateUtil.formatDuration(position));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(DateUtil.formatDuration(duration));
        }
        if (seekBar != null) {
            // Max is reset on each update, so a changing duration rescales the bar; for example,
            // position 30000 of 120000 puts the thumb at a quarter.
            seekBar.setMax(duration);
            if (!isTrackingTouch) {
                seekBar.setProgress(position);
            }
        }
    }

    @Override
    protected final void onPlayStarted() {
        // Clearing errorShown re-enables tap toggling after a successful retry.
        errorShown = false;
        if (playButton != null) {
            playButton.setImageResource(R.drawable.funny_record_pause);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected final void onPlayPaused() {
        if (playButton != null) {
            playButton.setImageResource(R.drawable.funny_record_play);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected final void onPlayEnded() {
        // At the end, the controls reset to the description state with the play button hidden and
        // the progress view left visible.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        applyControlsVisibility(View.GONE);
    }

    @Override
    protected final void onPlayError() {
        // While errorShown is true, taps are ignored, and only the error view, whose click
        // retries, reacts.
        errorShown = true;
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        applyControlsVisibility(View.GONE);
    }

    @Override
    protected final void onPlayReset() {
        // Resumes only if the player is not already in the state where a tap would pause it.
        if (!isPlayerAvailable() && playerView != null) {
            ExoPlayerView.resume();
            applyControlsVisibility(View.GONE);
        }
    }

    /**
     * 显示控件
     */
    private void applyControlsVisibility(final int visibility) {
        // Only the play button follows the visibility argument; whatever its value, the
        // description is shown, the bottom bar is hidden and the play icon is reset.
        controlState = 1;
        if (descRoot != null) {
            descRoot.setVisibility(View.VISIBLE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setImageResource(R.drawable.funny_record_play);
            playButton.setVisibility(visibility);
        }
    }

    /**
     * 点击监听
     */
    private static final class TapGestureListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

        private final VideoModelsCommonExoController controller;

        private View touchTarget;

        private GestureDetector gestureDetector;

        TapGestureListener(VideoModelsCommonExoController controller) {
            this.controller = controller;
            touchTarget = controller.touchArea;
            if (touchTarget != null) {
                touchTarget.setOnTouchListener(this);
            }

            gestureDetector = new GestureDetector(controller.getContext(), this);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (touchTarget == null) {
                return false;
            }

            if (controller.clickInterceptor != null) {
                controller.clickInterceptor.onInterceptClick(touchTarget);
            }

            // Returns true even when nothing toggles, so the tap counts as handled.
            if (controller.errorShown || controller.playerView == null) {
                return true;
            }
            if (controller.isPlayerAvailable()) {
                ExoPlayerView.pause();
                controller.controlState = 2;
                if (controller.descRoot != null) {
                    controller.descRoot.setVisibility(View.GONE);
                }
                if (controller.bottomBar != null) {
                    controller.bottomBar.setVisibility(View.VISIBLE);
                }
                if (controller.playButton != null) {
                    controller.playButton.setVisibility(View.VISIBLE);
                }
            } else {
                ExoPlayerView.resume();
                controller.applyControlsVisibility(View.GONE);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (touchTarget == null) {
                return false;
            }

            // A double tap is handled only if an interceptor exists and returns true; the default
            // ClickInterceptor returns false.
            return controller.clickInterceptor != null && controller.clickInterceptor.onInterceptDoubleTap(touchTarget, e);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            // Consuming every event keeps the target view from handling touches itself, so its own
            // click listeners do not fire.
            return true;
        }
    }

    private static void doNothing() {
    }

    public final void setControlsVisibility(int visibility) {
        applyControlsVisibility(visibility);
    }

    /**
     * Subclasses must handle clicks; double-tap handling is optional and returns false by default.
     */
    public static abstract class ClickInterceptor {
        public abstract boolean onInterceptClick(View v);

        public boolean onInterceptDoubleTap(View v, MotionEvent e){
             return false;
        }
    }
}
