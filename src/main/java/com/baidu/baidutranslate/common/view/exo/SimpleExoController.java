/*
 * Builds a playback controller from an inflated layout: a seek bar with current and total time
 * labels, a play button, a bottom bar, a loading indicator and a network retry area. Playback
 * callbacks from the base class switch between these views. Taps on the root toggle the controls,
 * which auto-hide 3 seconds after being shown during playback. Showing the controls hides the
 * loading and error layouts, and showing loading hides the controls and the error layout. Seeking,
 * pausing, resuming and replaying are sent to ExoPlayerView.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * ExoController基础实现
 */
public class SimpleExoController extends ExoController {

    private SeekBar seekBar;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private View bottomLayout;
    private View loadingLayout;
    // 网络异常提示布局
    private View errorLayout;
    // 标示错误状态
    private boolean errored;

    /**
     * True while the user drags the thumb, so updateProgress leaves the thumb alone instead of
     * snapping it back to the player position.
     */
    private boolean seeking;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;

            // The seek bar max is the duration in milliseconds, so progress is a position in
            // milliseconds; for example, releasing at 30000 on a 120000 max seeks to the 30-second
            // mark.
            int progress = seekBar.getProgress();
            if (playerView != null) {
                ExoPlayerView.seekTo(progress);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public final void onClick(View v) {
            if (v == errorLayout) {
                if (playerView != null) {
                    // 如果网络不可用，给出提示并返回
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        ToastUtils.show(R.string.network_instability);
                        return;
                    }

                    // 重新播放
                    DisplayConfig config = playerView.getCurrentConfig();
                    if (config != null) {
                        config.disableControls();
                    }
                    playerView.playUri(playerView.getCurrentUri(), config);
                    setLoadingLayoutVisible(View.VISIBLE);
                }
            } else if (v == playButton) {
                if (playerView != null) {
                    if (isPlayerAvailable()) {
                        ExoPlayerView.pause();
                    } else {
                        ExoPlayerView.resume();
                    }
                }
            } else if (v == rootView) {
                // Tapping the video toggles the controls. Any pending auto-hide is cancelled
                // either way, and a new one is scheduled only when the controls are being shown
                // while the player is available.
                boolean showing = bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE;
                if (showing) {
                    HandlerUtils.removeCallbacks(hideTask);
                    hideController();
                } else {
                    HandlerUtils.removeCallbacks(hideTask);
                    showController();
                    if (isPlayerAvailable()) {
                        HandlerUtils.postDelayed(hideTask, 3000L);
                    }
                }
            }
        }
    };

    /**
     * Posted after the controls are shown, and removed on pause, end, error and manual toggles so
     * a stale hide cannot fire later.
     */
    private Runnable hideTask = new Runnable() {

        @Override
        public void run() {
            hideController();
        }
    };
    protected View rootView;

    public SimpleExoController(Context context) {
        this(context, null);
    }

    public SimpleExoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without attaching and then added, so the layout's own params are applied and
        // this view becomes its parent.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_exo_player_controller, this, false);
        addView(rootView);
        bindViews();
    }

    private void bindViews() {
        // Any view id missing from the layout leaves its field null; every later use checks for
        // null.
        if (rootView != null) {
            seekBar = (SeekBar) rootView.findViewById(R.id.seek_controller);
            playButton = (ImageView) rootView.findViewById(R.id.iv_controller_play);
            currentTimeView = (TextView) rootView.findViewById(R.id.tv_video_current);
            totalTimeView = (TextView) rootView.findViewById(R.id.tv_video_total);
            bottomLayout = rootView.findViewById(R.id.linear_controller_bottom);
            loadingLayout = rootView.findViewById(R.id.progress_controller);
            errorLayout = rootView.findViewById(R.id.linear_net_retry);
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
        }

        if (playButton != null) {
            playButton.setOnClickListener(clickListener);
        }

        if (errorLayout != null) {
            errorLayout.setOnClickListener(clickListener);
        }

        if (rootView != null) {
            rootView.setOnClickListener(clickListener);
        }
    }

    /**
     * 重新绑定控制器上面的View
     */
    public final void rebindViews() {
        // Runs the same lookup and listener wiring again against the current root view.
        bindViews();
    }

    @Override
    protected final void updateProgress(int positionMs, int durationMs) {
        if (currentTimeView != null) {
            currentTimeView.setText(DateUtil.formatDuration(positionMs));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(DateUtil.formatDuration(durationMs));
        }

        if (seekBar != null) {
            // The max is set on every update, so the bar always spans the latest duration in
            // milliseconds.
            seekBar.setMax(durationMs);
            if (!seeking) {
                seekBar.setProgress(positionMs);
            }
        }
    }

    @Override
    protected final void onPlayStarted() {
        // Starting playback clears the error flag, shows the pause icon and the controls, and
        // restarts the 3-second auto-hide.
        errored = false;

        if (playButton != null) {
            playButton.setImageResource(R.drawable.funny_record_pause);
        }

        HandlerUtils.removeCallbacks(hideTask);
        setControllerViewVisible(View.VISIBLE);
        HandlerUtils.postDelayed(hideTask, 3000L);
    }

    @Override
    protected final void onPlayEnded() {
        HandlerUtils.removeCallbacks(hideTask);
        // Showing the loading layout also hides the controls and the error area.
        setLoadingLayoutVisible(View.VISIBLE);
    }

    @Override
    protected final void onPlayPaused() {
        if (playButton != null) {
            playButton.setImageResource(R.drawable.funny_record_play);
            playButton.setVisibility(View.VISIBLE);
        }
        // Cancelling the auto-hide keeps the play button on screen while paused.
        HandlerUtils.removeCallbacks(hideTask);
    }

    @Override
    protected final void onPlayError() {
        errored = true;
        HandlerUtils.removeCallbacks(hideTask);
        // Only the error area is shown here; controls already on screen are not hidden.
        setErrorLayoutVisible(View.VISIBLE);
    }

    @Override
    protected final void onPlayReset() {

    }

    protected void setControllerViewVisible(int visible) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible);
        }

        if (playButton != null) {
            playButton.setVisibility(visible);
        }

        // Showing the controls hides loading with INVISIBLE rather than GONE. The helper calls do
        // not loop back, because each one cascades only when passed VISIBLE.
        if (visible == View.VISIBLE) {
            setErrorLayoutVisible(View.GONE);
            setLoadingLayoutVisible(View.INVISIBLE);
        }
    }

    private void setErrorLayoutVisible(int visible) {
        if (errorLayout != null) {
            errorLayout.setVisibility(visible);
        }
    }

    private void setLoadingLayoutVisible(int visible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(visible);
        }

        // Cascades only on VISIBLE, so the GONE passed to setControllerViewVisible ends the chain.
        if (visible == View.VISIBLE) {
            setControllerViewVisible(View.GONE);
            setErrorLayoutVisible(View.GONE);
        }
    }

    protected final void showController() {
        setControllerViewVisible(View.VISIBLE);
    }

    protected void hideController() {
        setControllerViewVisible(View.GONE);
    }

}
