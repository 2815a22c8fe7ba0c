/*
 * Hosts one video: a texture view for frames plus an ExoPlayerController overlay, backed by a
 * SimpleExoPlayer taken from ExoPlayerPool. playUrl and playLocal prepare the player and register
 * this view with a player listener shared by all instances. Player events come back through the
 * dispatch methods, which forward state to the controller and to an optional play-log callback.
 * While the player is ready, a runnable polls position and duration every 200 ms and feeds the
 * controller's progress display. After a playback error the content position is remembered, so the
 * next playUrl resumes from it.
 */
package com.baidu.baidutranslate.funnyvideo.widget.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.funnyvideo.widget.AspectRatioTextureView;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.mobstat.StatService;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;

/**
 * 播放视图
 */
public class ExoPlayerView extends FrameLayout implements ExoPlayerListener.PlayerCallback {
	/**
	 * Progress polling interval, in milliseconds.
	 */
	public static final int UPDATE_DELAY = 200;

	private SimpleExoPlayer player;
	/**
	 * Static, so every ExoPlayerView shares one listener; preparePlayer points its callback at
	 * whichever view prepared last.
	 */
	private static ExoPlayerListener playerEvents;

	private AspectRatioTextureView textureView;
	private ExoPlayerController controller;

	/**
	 * Resume position for the next playUrl, set by recoverSeekPosition after an error and reset to
	 * 0 by createPlayer, preparePlayer and playUrl.
	 */
	private long seekPosition;

	/**
	 * Source tag read only by reportPlayStat.
	 */
	private String from;

	private PlayLogStatusCallback playLogCallback;

	public ExoPlayerView(Context context) {
		this(context, (AttributeSet) null);
	}

	public ExoPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The view hierarchy is built before the player is fetched, so the controller exists before
	 * any player event can reach it.
	 */
	public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		createPlayer();
	}

	public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
		createPlayer();
	}

	/**
	 * The texture view is added first so the controller draws above the video frames.
	 */
	private void initView() {
		FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		videoViewParams.gravity = Gravity.CENTER;
		textureView = new AspectRatioTextureView(getContext());
		textureView.setLayoutParams(videoViewParams);

		FrameLayout.LayoutParams controllerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		controllerLP.gravity = Gravity.CENTER;
		controller = new ExoPlayerController(getContext(), -1);
		controller.setLayoutParams(controllerLP);

		removeAllViews();
		addView(textureView);
		addView(controller);
		controller.attachToPlayView(this);
	}


	private void createPlayer() {
		resetSeekPosition();
		if (playerEvents == null) {
			playerEvents = new ExoPlayerListener();
		}
		if (player == null) {
			player = ExoPlayerPool.getPlayer(getContext(), playerEvents);
		}
	}

	/**
	 * Removes only the first ExoPlayerController child found; a null argument replaces it with a
	 * default controller added as a child, while a given controller is not added here.
	 */
	public void attachController(ExoPlayerController newController) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view != null && view instanceof ExoPlayerController) {
				removeView(view);
				break;
			}
		}
		if (newController == null) {
			newController = new ExoPlayerController(getContext(), -1);
			FrameLayout.LayoutParams controllerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			controllerLP.gravity = Gravity.CENTER;
			newController.setLayoutParams(controllerLP);
			addView(newController);
		}
		controller = newController;
		controller.attachToPlayView(this);
	}

	@Override
	public void setVisibility(int visibility) {
		// Stops playback before the view is hidden, which also switches the controller to the play
		// icon.
		if (visibility != View.VISIBLE) {
			stop();
		}
		super.setVisibility(visibility);
	}

	/**
	 * 播放URL
	 * 
	 * @param url 视频地址
	 */
	public void playUrl(String url, ExoMediaSourceFactory mediaSourceFactory) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			controller.onPlayUrl();
			Uri uri = Uri.parse(url);
			// preparePlayer resets seekPosition, so the value is saved and restored around it;
			// after an error at 12000 ms the new source seeks to 12000.
			long savedPosition = seekPosition;
			preparePlayer(mediaSourceFactory);
			seekPosition = savedPosition;
			DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), ExoPlayerPool.getUserAgent(getContext()), new DefaultBandwidthMeter());
			ExtractorMediaSource mediaSource =
					new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			boolean seekToPlay = seekPosition >= 0;
			if (seekToPlay) {
				seekTo(seekPosition);
				resetSeekPosition();
			}
			player.setPlayWhenReady(ExoMediaSourceFactory.isPlayWhenReady(mediaSourceFactory));
			// ExoPlayer's prepare(source, resetPosition, resetState): passing false for
			// resetPosition when a seek was made keeps the seek from being discarded.
			player.prepare(mediaSource, !seekToPlay, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void playLocal(String localPath, ExoMediaSourceFactory mediaSourceFactory) {
		try {
			File localCache = new File(localPath);
			// Files that fail FileUtils.isFileReadable are ignored without touching the controller.
			if (!FileUtils.isFileReadable(localCache)) {
				return;
			}
			controller.onPlayUrl();
			Uri uri = Uri.fromFile(localCache);
			// Unlike playUrl, no saved position is restored here; preparePlayer has already reset
			// it to 0.
			preparePlayer(mediaSourceFactory);

			DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), ExoPlayerPool.getUserAgent(getContext()), new DefaultBandwidthMeter());
			ExtractorMediaSource mediaSource =
					new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			player.prepare(mediaSource);
			player.setPlayWhenReady(ExoMediaSourceFactory.isPlayWhenReady(mediaSourceFactory));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void preparePlayer(ExoMediaSourceFactory mediaSourceFactory) {
		createPlayer();
		// Post-processing selects 1, otherwise 0, and the value is passed to setRepeatMode below.
		boolean shouldPostProcess = ExoMediaSourceFactory.shouldPostProcess(mediaSourceFactory);
		int renderMode = shouldPostProcess ? 1 : 0;
		if (player == null) {
			player = ExoPlayerPool.getPlayer(getContext(), playerEvents);
		}
		// Routes the shared listener's events to this view; the player renders into this view's
		// texture.
		playerEvents.setPlayerCallback(this);
		player.setVideoTextureView(textureView);
		player.setRepeatMode(renderMode);
		controller.attachToPlayView(this);
		resetSeekPosition();
	}

	/**
	 * Returns early if no player was created; otherwise clears the resume position and stops
	 * progress polling without touching the pooled player.
	 */
	public void release() {
		if (player == null) {
			return;
		}
		resetSeekPosition();
		removeCallbacks(progressRunnable);
	}

	/**
	 * Reports the pool-wide release state, not something specific to this view.
	 */
	public boolean isRelease() {
		return ExoPlayerPool.isReleased();
	}

	private void setVideoSize(int width, int height, int rotation, float pixelWidthHeightRatio) {
		if (textureView != null) {
			textureView.setVideoVideoSize(width, height, rotation, pixelWidthHeightRatio);
		}
	}

	private void onProgressUpdate(int current, int total, int buffered) {
		if (controller != null) {
			controller.updateProgress(current, total, buffered);
		}
		// Reposts itself while the position has not passed the duration, forming the 200 ms
		// polling loop; for example, 5000 of 30000 schedules the next poll.
		if (current <= total) {
			postDelayed(progressRunnable, UPDATE_DELAY);
		}
		if (playLogCallback != null) {
			playLogCallback.onProgress(current, total);
		}
	}

	public void start() {
		if (isRelease()) {
			return;
		}
		if (controller != null) {
			controller.onStart();
		}
		if (player != null) {
			player.setPlayWhenReady(true);
		}
	}

	public void stop() {
		if (isRelease()) {
			return;
		}
		if (controller != null) {
			controller.onStop();
		}
		if (player != null) {
			player.setPlayWhenReady(false);
		}
	}

	public boolean isPlaying() {
		return controller != null && controller.isPlaying();
	}

	public void seekTo(long currentPosition) {
		// Negative positions are ignored; the seek stays within the current window.
		if (player == null || isRelease() || currentPosition < 0) {
			return;
		}
		player.seekTo(player.getCurrentWindowIndex(), currentPosition);
	}

	private void handleStateEnd(boolean playWhenReady) {
		if (controller != null) {
			controller.onStateEnd(playWhenReady);
		}
		if (playLogCallback != null) {
			playLogCallback.onPlayEnd();
		}
	}

	private void handleStateReady(boolean playWhenReady) {
		if (controller != null) {
			controller.onStateReady(playWhenReady);
		}
		Handler handler = getHandler();
		if (handler != null) {
			// Removes any pending poll before posting, so repeated ready events keep a single
			// polling loop.
			handler.removeCallbacks(progressRunnable);
			handler.postDelayed(progressRunnable, UPDATE_DELAY);
		}
	}

	private void handleStateBuffering(boolean playWhenReady) {
		if (controller != null) {
			controller.onStateBuffering(playWhenReady);
		}
	}
	
	private void handleStateIdle(boolean playWhenReady) {
		if (controller != null) {
			controller.onStateIDLE(playWhenReady);
		}
	}

	private void handlePlayError(ExoPlaybackException throwable) {
		if (controller != null) {
			controller.onPlayError(throwable);
		}
		// Saves the content position, clamped at 0, so a later playUrl can resume where the error
		// happened.
		recoverSeekPosition();
	}

	private Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Polling ends once the pool is released; it is not reposted from here.
			if (player == null || isRelease()) {
				return;
			}
			// Positions are read as longs and narrowed to int for the controller and seek bar.
			int total = (int) player.getDuration();
			int current = (int) player.getCurrentPosition();
			int buffered = (int) player.getBufferedPosition();
			onProgressUpdate(current, total, buffered);
		}
		
	};

	public ExoPlayerController getController() {
		return controller;
	}
	
	/**
	 * Has effect only on the controller attached at the time of the call; a controller attached
	 * later does not inherit it.
	 */
	public void setControllerStatusListener(ExoPlayerController.StatusListener listener) {
		if (controller != null) {
			controller.setStatusListener(listener);
		}
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setPlayLogStatusCallback(PlayLogStatusCallback callback) {
		this.playLogCallback = callback;
	}

	/**
	 * Play log of the current source: its first frame, its end, and its position as it plays.
	 */
	public interface PlayLogStatusCallback {
		void onFirstPlay();

		void onPlayEnd();

		void onProgress(long current, long duration);
	}

	/**
	 * 记录播放进度，播放失败的情况下，恢复播放进度
	 */
	private void recoverSeekPosition() {
		if (player != null) {
			seekPosition = Math.max(0, player.getContentPosition());
		}
	}

	private void resetSeekPosition() {
		seekPosition = 0;
	}

	@Override
	public void dispatchVideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		setVideoSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
	}

	@Override
	public void dispatchStateIDLE(boolean playWhenReady) {
		handleStateIdle(playWhenReady);
	}

	@Override
	public void dispatchStateReady(boolean playWhenReady) {
		handleStateReady(playWhenReady);
	}

	@Override
	public void dispatchStateBuffering(boolean playWhenReady) {
		handleStateBuffering(playWhenReady);
	}

	@Override
	public void dispatchStateEnd(boolean playWhenReady) {
		handleStateEnd(playWhenReady);
	}

	@Override
	public void dispatchPlayError(ExoPlaybackException throwable) {
		handlePlayError(throwable);
	}

	@Override
	public void dispatchRenderedFirstFrame() {
		if (playLogCallback != null) {
			playLogCallback.onFirstPlay();
		}
	}

	@Override
	public void dispatchSeekProcessed() {
		if (controller != null) {
			controller.onSeekProcessed();
		}
	}

	@Override
	public void dispatchLoadingChange(boolean isLoading) {
		if (controller != null) {
			controller.onLoadingChange(isLoading);
		}
	}

	/**
	 * A replay counts as one more play for statistics and restarts progress polling the same way
	 * as the ready state.
	 */
	@Override
	public void dispatchStateReplay() {
		reportPlayStat();
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
			handler.postDelayed(progressRunnable, UPDATE_DELAY);
		}
	}

	// 按播放来源上报播放次数统计
	private void reportPlayStat() {
		// Only the five known source tags are reported; any other value, or null, sends no event.
		if ("collect_videos".equals(from)) {
			StatService.onEvent(App.getAppContext(), "xij_play", "[戏精]播放视频的次数  收藏视频");
		} else if ("hot_videos".equals(from)) {
			StatService.onEvent(App.getAppContext(), "xij_play", "[戏精]播放视频的次数  热门tab进入");
		} else if ("topic_detail".equals(from)) {
			StatService.onEvent(App.getAppContext(), "xij_play", "[戏精]播放视频的次数  话题详情页");
		} else if ("my_video".equals(from)) {
			StatService.onEvent(App.getAppContext(), "xij_play", "[戏精]播放视频的次数  我的视频");
		} else if ("message_notification".equals(from)) {
			StatService.onEvent(App.getAppContext(), "xij_play", "[戏精]播放视频的次数  消息通知");
		}
	}
}
