/*
 * Drives the playback controls laid over a video: a seek bar, a play/pause button and current and
 * total time labels, shown and hidden through messages on a main-looper handler. The owning
 * ExoPlayerView forwards player state through onStart, onStop, onStateReady, onStateBuffering,
 * onPlayError and updateProgress. The controller sends play, pause and seek requests back through
 * the view given to attachToPlayView. Visibility, loading, failure, progress and seek results go
 * to an optional StatusListener. The playing and hasError flags decide what taps do: after an
 * error, taps are ignored until onStart clears it.
 */
package com.baidu.baidutranslate.funnyvideo.widget.exo;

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

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.NetworkUtil;
import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * <p>视频播放控制器</p>
 */
@Instrumented
public class ExoPlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	// 默认自动隐藏时间
	public static final int DEFAULT_HIDE_DELAY = 3000;

	/**
	 * Message codes handled by the handler at the end of the class; show/hide codes toggle the
	 * controls, loading codes only notify the listener.
	 */
	public static final int MSG_SHOW_CONTROLLER = 1;
	public static final int MSG_HIDE_CONTROLLER = 2;
	public static final int MSG_SHOW_LOADING = 3;
	public static final int MSG_HIDE_LOADING = 4;

	/**
	 * True while the user drags the seek bar, so updateProgress stops moving the thumb under their
	 * finger.
	 */
	private boolean tracking = false;
	// 播放控制器是否显示
	private boolean controllerVisible = true;
	// 是否已经回调过播放进度超过100
	private boolean progressReported = false;
	
	/**
	 * Set by attachToPlayView; start, stop and seek requests do nothing while it is null or the
	 * shared player pool reports released.
	 */
	private ExoPlayerView playView;
	
	/**
	 * Set by onStart, cleared by onStop, onStateEnd and onPlayError; decides whether a tap pauses
	 * or starts, and whether controls auto-hide.
	 */
	private boolean playing;
	
	/**
	 * Set by onPlayError and cleared only by onStart; while set, taps and setVisibility leave the
	 * controls alone.
	 */
	private boolean hasError;

	// controller根View
	private View controllerView;
	// 进度条
	private SeekBar seekBar;
	// 播放暂停按钮
	private ImageView playButton;
	// 当前时间
	private TextView currentTimeView;
	// 总时长
	private TextView totalTimeView;
	// 视频播放控制器底部布局
	private View bottomLayout;

	// 状态监听器
	private StatusListener statusListener;

	/**
	 * Each constructor that inflates calls inflateLayout, so every one of them ends in initViews.
	 */
	public ExoPlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(R.layout.view_exo_player_controller, true);
	}

	public ExoPlayerController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateLayout(R.layout.view_exo_player_controller, true);
	}

	public ExoPlayerController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * A layoutId of -1 selects the default controller layout.
	 */
	public ExoPlayerController(Context context, int layoutId) {
		super(context);
		if (layoutId == -1) {
			inflateLayout(R.layout.view_exo_player_controller, true);
		} else {
			inflateLayout(layoutId, true);
		}
	}
	
	/**
	 * A non-null controllerView is only searched for child views and given a click listener; this
	 * constructor does not add it as a child.
	 */
	public ExoPlayerController(Context context, View controllerView) {
		super(context);
		if (controllerView == null) {
			inflateLayout(R.layout.view_exo_player_controller, true);
		} else {
			this.controllerView = controllerView;
			initViews();
		}
	}


	/**
	 * With a root and attach set to true, LayoutInflater returns the root, so controllerView
	 * becomes this controller and its click listener covers the whole overlay.
	 */
	private void inflateLayout(int layoutId, boolean attach) {
		controllerView = LayoutInflater.from(getContext()).inflate(layoutId, this, attach);
		initViews();
	}

	
	/**
	 * Views missing from a custom layout stay null, which is why every later use checks for null.
	 */
	private void initViews() {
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

	public void attachToPlayView(ExoPlayerView playView) {
		this.playView = playView;
	}
	
	/**
	 * Toggles on the playing flag, which is updated later by onStart/onStop callbacks rather than
	 * here.
	 */
	public void onPlayClicked() {
		if (playing) {
			pausePlayback();
		} else {
			startPlayback();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Re-shows the bar and play button whenever the controller becomes visible without an
		// error, and restarts the 3000 ms auto-hide only while playing.
		if (visibility == View.VISIBLE && !hasError) {
			setControllerViewVisible(visibility, true);
			if (playing) {
				scheduleHide();
			}
		}
	}

	/**
	 * Removes pending show and hide messages together so a stale message cannot undo a newer
	 * visibility change.
	 */
	private void removeHideMessages() {
		// The guard covers calls made before the handler field initializer has run, such as during
		// the superclass constructor.
		if (handler != null) {
			handler.removeMessages(MSG_SHOW_CONTROLLER);
			handler.removeMessages(MSG_HIDE_CONTROLLER);
		}
	}
	
	/**
	 * Restarts the timer: calling it again within 3000 ms pushes the hide back by another 3000 ms.
	 */
	private void scheduleHide() {
		if (handler != null) {
			removeHideMessages();
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DEFAULT_HIDE_DELAY);
		}
	}

	/**
	 * The hide is posted to the main looper, so it happens on a later loop turn, not inside this
	 * call.
	 */
	private void hideControllerNow() {
		if (handler != null) {
			removeHideMessages();
			handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
		}
	}
	
	private void startPlayback() {
		if (canPlay()) {
			playView.start();
		}
		// Hides the controls even when the player cannot start.
		hideControllerNow();
	}
	
	private void pausePlayback() {
		if (canPlay()) {
			playView.stop();
		}
		if (handler != null) {
			// Cancels a pending auto-hide so the controls stay up while paused.
			handler.removeMessages(MSG_HIDE_CONTROLLER);
		}
	}
	
	private boolean canPlay() {
		return playView != null && !playView.isRelease();
	}

	public void onStart() {
		hasError = false;
		playing = true;
		if (playButton != null) {
			playButton.setImageResource(R.drawable.funny_record_pause);
		}
		if (statusListener != null) {
			statusListener.onPlayStateChanged(true);
		}
	}

	public void onStop() {
		playing = false;
		if (playButton != null) {
			playButton.setImageResource(R.drawable.funny_record_play);
			// Forces the play button visible even if the bottom bar was hidden, so a stopped video
			// always shows how to resume.
			playButton.setVisibility(View.VISIBLE);
		}
		if (statusListener != null) {
			statusListener.onPlayStateChanged(false);
		}
	}

	public boolean isPlaying() {
		return playing;
	}
	
	public void onLoadingChange(boolean loading) {}

	public void onStateEnd(boolean playWhenReady) {
		playing = false;
	}

	public void onStateReady(boolean playWhenReady) {
		// Only a ready state that will actually play marks the controller playing and starts the
		// auto-hide; a ready but paused state keeps the controls up.
		if (playWhenReady) {
			onStart();
			scheduleHide();
		}
		if (handler != null) {
			// Sent in both cases so the loading indicator clears once the player is ready.
			handler.sendEmptyMessage(MSG_HIDE_LOADING);
		}
	}


	public void onStateBuffering(boolean playWhenReady) {
		// Buffering with no network is treated as a failure instead of showing the loading
		// indicator.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			handlePlayFailure();
			return;
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_SHOW_LOADING);
		}
	}
	
	public void onStateIDLE(boolean playWhenReady) {}
	
	public void onSeekProcessed() {}

	public void onPlayError(ExoPlaybackException throwable) {
		playing = false;
		hasError = true;
		handlePlayFailure();
	}
	
	/**
	 * Order: notify the listener, clear loading, stop the view (which calls back into onStop and
	 * restores the play icon), then drop pending hides so the controls stay visible.
	 */
	private void handlePlayFailure() {
		if (statusListener != null) {
			statusListener.onPlayFailed();
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_HIDE_LOADING);
		}
		if (playView != null) {
			playView.stop();
		}
		removeHideMessages();
	}

	/**
	 * Re-arms the one-time progress report for the next source.
	 */
	public void onPlayUrl() {
		progressReported = false;
	}

	private void seekTo(long currentPos) {
		if (playView != null) {
			playView.seekTo(currentPos);
		}
	}

	public void updateProgress(int current, int total, int buffered) {
		if (this.statusListener != null) {
			// Fires onProgressReached once per source; for example, updates at 80 then 120 then
			// 320 ms report only at 120.
			if (current > 100 && !progressReported) {
				this.statusListener.onProgressReached();
				progressReported = true;
			}
		}
		if (currentTimeView != null) {
			currentTimeView.setText(FunnyVideoUtils.formatTime(current));
		}
		if (totalTimeView != null) {
			totalTimeView.setText(FunnyVideoUtils.formatTime(total));
		}
		if (seekBar != null) {
			// The max is set before the progress because SeekBar clamps progress to its current
			// max; a longer new duration would otherwise cut the thumb short.
			seekBar.setMax(total);
			if (!tracking) {
				seekBar.setProgress(current);
			}
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		QapmTraceInstrument.enterSeekBarOnProgressChanged(seekBar, progress, fromUser);
		QapmTraceInstrument.exitSeekBarOnProgressChanged();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		QapmTraceInstrument.enterSeekBarOnStartTrackingTouch(seekBar);
		// Holds the controls on screen while the user drags.
		handler.removeMessages(MSG_HIDE_CONTROLLER);
		tracking = true;
		QapmTraceInstrument.exitSeekBarOnStartTrackingTouch();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		QapmTraceInstrument.enterSeekBarOnStopTrackingTouch(seekBar);
		// Restarts the 3000 ms auto-hide once the drag ends, whether playing or not.
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DEFAULT_HIDE_DELAY);
		// The seek bar max is the duration, so its progress is a position in the same units;
		// dragging to 15000 of 30000 seeks to 15000.
		int curPos = seekBar.getProgress();
		seekTo(curPos);
		tracking = false;

		if (this.statusListener != null) {
			// Passes the current playing flag so the listener can decide whether playback should
			// resume after the seek.
			this.statusListener.onSeekFinished(playing);
		}
		QapmTraceInstrument.exitSeekBarOnStopTrackingTouch();
	}

	@Override
	public void onClick(View v) {
		QapmTraceInstrument.enterViewOnClick(this, v);
		if (v == playButton && !hasError) {
			onPlayClicked();
		} else if (v == controllerView && !hasError) {
			if (controllerVisible) {
				handler.removeMessages(MSG_HIDE_CONTROLLER);
				handler.removeMessages(MSG_SHOW_CONTROLLER);
				handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
			} else {
				handler.removeMessages(MSG_HIDE_CONTROLLER);
				handler.removeMessages(MSG_SHOW_CONTROLLER);
				handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
				if (playing) {
					handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, DEFAULT_HIDE_DELAY);
				}
			}
		}
		QapmTraceInstrument.exitViewOnClick();
	}

	public void setBottomProgressMargin(int dpValue) {
		if (bottomLayout != null) {
			ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
			// Only FrameLayout parameters are changed; the dp value is converted to pixels first.
			if (layoutParams != null && layoutParams instanceof LayoutParams) {
				((LayoutParams) layoutParams).bottomMargin = com.baidu.rp.lib.util.DisplayUtil.dpToPx(dpValue);
				bottomLayout.setLayoutParams(layoutParams);
			}
		}
	}

	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public void setControllerViewVisible(int visibility, boolean showPlayButton) {
		if (statusListener != null) {
			// The listener hears GONE only when hiding together with the play button; every other
			// call, including INVISIBLE, is reported as VISIBLE.
			if (visibility == View.GONE && showPlayButton) {
				this.statusListener.onControllerVisibilityChanged(visibility);
			} else {
				this.statusListener.onControllerVisibilityChanged(View.VISIBLE);
			}
		}
		
		// Only VISIBLE counts as shown, so INVISIBLE makes the next overlay tap show the controls.
		controllerVisible = View.VISIBLE == visibility;
		if (bottomLayout != null) {
			bottomLayout.setVisibility(visibility);
		}
		// When showPlayButton is false, the play button keeps its current visibility and only the
		// bottom bar changes.
		if (playButton != null && showPlayButton) {
			playButton.setVisibility(visibility);
		}
	}

	public interface StatusListener {
		void onControllerVisibilityChanged(int visibility);
		void onProgressReached();
		void onPlayFailed();
		void onLoadingChanged(boolean show);
		void onSeekFinished(boolean needPlay);
		void onPlayStateChanged(boolean play);
	}
	
	/**
	 * Bound to the main looper, so visibility and listener callbacks run on the UI thread whatever
	 * thread sends the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_CONTROLLER:
				setControllerViewVisible(View.VISIBLE, true);
				break;
			case MSG_HIDE_CONTROLLER:
				setControllerViewVisible(View.GONE, true);
				break;
			case MSG_SHOW_LOADING:
				if (statusListener != null) {
					statusListener.onLoadingChanged(true);
				}
				break;
			case MSG_HIDE_LOADING:
				if (statusListener != null) {
					statusListener.onLoadingChanged(false);
				}
				break;
			default:
				break;
			}
		}
	};

}
