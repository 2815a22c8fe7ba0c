/*
 * Hosts one AspectRatioTextureView and drives a single SimpleExoPlayer shared by every instance.
 * The player is held through a static weak reference and created, released and queried through
 * ExoPlayerManager. playUrl and playFile check their input, then call playUri, which creates the
 * player when needed, registers the event and size listeners, and prepares an
 * ExtractorMediaSource. The package-private state methods hop to the main thread, then update the
 * controller, the screen-on flag and the 200 ms progress poll. Size changes reach the texture
 * view's transform.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.SystemUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 播放器容器（包括一个TextureView和一个控制器）
 */
public class ExoPlayerView extends FrameLayout {

    private Uri currentUri;//当前视频播放的uri
    /**
     * Static, so every instance drives the same player. Each use first checks that the reference,
     * its referent and the manager's released flag allow it.
     */
    private static WeakReference<SimpleExoPlayer> playerRef;
    /**
     * Holds the config given to the most recent playUri.
     */
    private DisplayConfig currentConfig;
    private ExoController controller;
    /**
     * Created once per view and constructed with this view.
     */
    private PlayerEventDispatcher playbackHelper;
    private AspectRatioTextureView textureView;

    /**
     * Set by showError and cleared by setPlaying(true).
     */
    private boolean hasError;// 是否处于出错状态

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        // The texture view fills this view, so the parent size it reads when computing its
        // transform matches its own bounds.
        textureView = new AspectRatioTextureView(getContext());
        textureView.setLayoutParams(lp);

        removeAllViews();
        addView(textureView);

        // player event dispatcher
        if (playbackHelper == null) {
            playbackHelper = new PlayerEventDispatcher(this);
        }
    }

    /**
     * 设置控制器（同一时刻只允许一个控制器存在）
     */
    public final void setController(ExoController controller) {
        // remove prev controller
        for (int i = getChildCount(); i > 0; i--) {
            View oldView = getChildAt(i);
            if (oldView instanceof ExoController) {
                removeView(oldView);
                break;
            }
        }
        // The new controller gets this view, so its isPlayerAvailable check can pass.
        this.controller = controller;
        controller.setPlayerView(this);
    }

    /**
     * 播放网络视频url
     */
    public final void playUrl(final String url, DisplayConfig config) {
        // A null or empty url reports an error without touching the player.
        if (TextUtils.isEmpty(url)) {
            ExoPlaybackException playbackException = ExoPlaybackException.createForSource(new IOException("Empty Video Url"));
            showError(playbackException);
            return;
        }
        try {
            // The scale type is only ever switched to center-crop here. Once set, it stays for
            // later plays in this view.
            if (DisplayConfig.isCenterCrop(config) && textureView != null) {
                textureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The url is recorded only after playUri returns. Any exception on the way is turned
            // into a source error shown through showError.
            playUri(Uri.parse(url), config);
            ExoPlayerManager.setCurrentUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
            ExoPlaybackException playbackException = ExoPlaybackException.createForSource(new IOException("playUrl failed : " + ex.toString()));
            showError(playbackException);
        }
    }

    /**
     * 播放本地视频文件
     */
    public final void playFile(String path, DisplayConfig config) {
        try {
            File videoFile = new File(path);
            // An unreadable file reports an error before the player is touched.
            if (!FileUtils.isFileReadable(videoFile)) {
                ExoPlaybackException playbackException = ExoPlaybackException.createForSource(new IOException("Bad Video File:" + videoFile));
                showError(playbackException);
                return;
            }
            if (DisplayConfig.isCenterCrop(config) && textureView != null) {
                textureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            playUri(Uri.fromFile(videoFile), config);
            ExoPlayerManager.setCurrentUrl(path);
        } catch (Exception ex) {
            ex.printStackTrace();
            ExoPlaybackException playbackException = ExoPlaybackException.createForSource(new IOException("playFile failed : " + ex.toString()));
            showError(playbackException);
        }
    }

    /**
     * 播放Uri
     */
    public final void playUri(Uri uri, DisplayConfig config) {
        if (uri == null) {
            ExoPlaybackException playbackException = ExoPlaybackException.createForSource(new IOException("Video Uri is null"));
            showError(playbackException);
            return;
        }
        // A player is created when there is none, it was collected, or the manager reports it
        // released. Otherwise the shared one is reused, so a play from any view takes it over.
        if ((playerRef == null) || (playerRef.get() == null) || ExoPlayerManager.isReleased()) {
            // create
            SimpleExoPlayer exoPlayer = ExoPlayerManager.createPlayer(getContext());
            playerRef = new WeakReference<>(exoPlayer);
        }
        SystemUtil.prepareForPlayback(getContext());

        // set listeners
        ExoPlayerManager.addListener(playbackHelper);
        // 添加视频尺寸监听
        ExoPlayerManager.addVideoListener(videoListener);

        // save current uri
        currentUri = uri;
        // save config
        currentConfig = config;

        // In ExoPlayer, 1 is REPEAT_MODE_ONE and 0 is REPEAT_MODE_OFF, so fit-screen configs loop
        // the video.
        int mode = DisplayConfig.isFitScreen(config) ? 1 : 0;
        playerRef.get().setRepeatMode(mode);
        // Rendering moves to this view's texture.
        playerRef.get().setVideoTextureView(textureView);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                getContext(), ExoPlayerManager.getUserAgent(getContext()), new DefaultBandwidthMeter());
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        // The two flags are prepare's resetPosition and resetState, and both follow
        // isControllable.
        playerRef.get().prepare(mediaSource, DisplayConfig.isControllable(config), DisplayConfig.isControllable(config));
        // With autoplay on, playback starts as soon as the source is ready; otherwise it waits for
        // resume.
        playerRef.get().setPlayWhenReady(DisplayConfig.isAutoPlay(config));
    }

    /**
     * 播放
     */
    public static void resume() {
        if ((playerRef != null) && (playerRef.get() != null) && !ExoPlayerManager.isReleased()) {
            // 已播放结束则从头开始
            if (playerRef.get().getPlaybackState() == 4) {
                seekTo(0);
            }
            ExoPlayerManager.play();
        }
    }

    /**
     * 暂停
     */
    public static void pause() {
        // Unlike resume, this skips the null and released checks and leaves them to the manager.
        ExoPlayerManager.pause();
    }

    /**
     * 是否正在播放
     */
    public static boolean isPlaying() {
        return ExoPlayerManager.isPlaying();
    }

    /**
     * 获取当前播放的配置
     */
    public DisplayConfig getCurrentConfig() {
        return currentConfig;
    }

    /**
     * 获取当前播放的Uri
     */
    public Uri getCurrentUri() {
        return currentUri;
    }

    public String getCurrentPlayUrl() {
        return ExoPlayerManager.getCurrentUrl();
    }

    /**
     * 获取Exo播放器。
     */
    public ExoPlayer getExoPlayer() {
        // Returns null when no player was created or it has been collected.
        return playerRef == null ? null : playerRef.get();
    }

    /**
     * 添加Player事件监听
     */
    public final void addEventListener(ExoProgressListener listener) {
        if (playbackHelper != null) {
            playbackHelper.addListener(listener);
        }
    }

    /**
     * 添加状态迁移监听
     */
    public final void addStateListener(PlaybackStateListener listener) {
        if (playbackHelper != null) {
            playbackHelper.addStateListener(listener);
        }
    }

    /***************************************************************************************************
     * 播放监听器
     **************************************************************************************************/

    private VideoListener videoListener = new VideoListener() {
        @Override
        public final void onRenderedFirstFrame() {
            // Do nothing.
        }

        @Override
        public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            ExoPlayerView.this.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    };

    /**
     * Calls off the main thread are reposted through dispatchVideoSizeChanged, which re-enters
     * here on the main thread.
     */
    private void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.dispatchVideoSizeChanged(
                    width,
                    height,
                    unappliedRotationDegrees,
                    pixelWidthHeightRatio
            ));
            return;
        }
        if (textureView != null) {
            textureView.updateVideoSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    private void dispatchVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    /**
     * 更新进度显示
     */
    private void updateProgressView(final int currentPosition, final int totalDuration, final int buffered) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.dispatchProgress(
                    currentPosition,
                    totalDuration,
                    buffered
            ));
            return;
        }
        if (playbackHelper != null) {
            playbackHelper.onProgress(currentPosition, totalDuration);
        }
        if (controller != null) {
            controller.updateProgress(currentPosition, totalDuration);
        }

        // 未超过总时长时继续定时刷新
        if (currentPosition <= totalDuration) {
            // Polling continues every 200 ms through progressUpdater, which calls back into this
            // method, until the position passes the duration.
            postDelayed(progressUpdater, 200);
        }
    }

    private void dispatchProgress(final int currentPosition, final int totalDuration, final int buffered) {
        updateProgressView(currentPosition, totalDuration, buffered);
    }

    /**
     * Reads duration, position and buffered position in milliseconds, cast to int. When the player
     * is gone or released, no update is made and nothing is rescheduled, so the poll stops.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playerRef != null && playerRef.get() != null && !ExoPlayerManager.isReleased()) {
                int totalDuration = (int) playerRef.get().getDuration();
                int currentPosition = (int) playerRef.get().getCurrentPosition();
                int buffered = (int) playerRef.get().getBufferedPosition();

                updateProgressView(currentPosition, totalDuration, buffered);
            }
        }
    };

    /***************************************************************************************************
     * 播放辅助控制方法
     **************************************************************************************************/

    /**
     * 跳转某个时间点
     */
    public static void seekTo(long positionMs) {
        // Negative positions are ignored, and the seek stays within the current window.
        if ((playerRef != null) && (playerRef.get() != null) && !ExoPlayerManager.isReleased() && positionMs >= 0) {
            playerRef.get().seekTo(playerRef.get().getCurrentWindowIndex(), positionMs);
        }
    }

    void restoreScreen() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.restoreScreen());
            return;
        }
        DensityUtil.cancelKeepScreenOn(getContext());
    }

    /***************************************************************************************************
     * 播放状态变更设置 set / clear / notify
     **************************************************************************************************/

    final void setPlaying(final boolean playing) {
        // Off-main calls hop over through setPlayingOnMain. On the main thread, the manager's
        // playing flag (read by isPlaying) is updated, the controller is told, and the screen-on
        // flag follows the state.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.setPlayingOnMain(playing));
            return;
        }
        ExoPlayerManager.setPlaying(playing);
        if (playing) {
            hasError = false;
            if (controller != null) {
                controller.onPlayStarted();
            }
            // 保持屏幕常亮
            DensityUtil.keepScreenOn(getContext());
        } else {
            if (controller != null) {
                controller.onPlayPaused();
            }
            // 不保持屏幕常亮
            DensityUtil.cancelKeepScreenOn(getContext());
        }
        // The handler is null while the view is detached, and then polling is not restarted here.
        // Otherwise any pending poll is removed first, so this method leaves one poll queued.
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 200);
        }
    }

    private void setPlayingOnMain(final boolean playing) {
        setPlaying(playing);
    }

    /**
     * （内部）进度条重置
     */
    void notifyPlayReset() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.notifyPlayReset());
            return;
        }
        if (controller != null) {
            controller.onPlayReset();
        }
    }

    /**
     * （内部）设置进度条进度为完成状态
     */
    void notifyPlayEnded() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.notifyPlayEnded());
            return;
        }
        if (controller != null) {
            controller.onPlayEnded();
        }
    }

    /**
     * （内部）显示错误
     */
    final void showError(final ExoPlaybackException exception) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.showErrorOnMain(exception));
            return;
        }
        // Marks the error state, notifies the controller and lets the screen turn off.
        hasError = true;
        if (controller != null) {
            controller.onPlayError();
        }
        DensityUtil.cancelKeepScreenOn(getContext());
    }

    private void showErrorOnMain(final ExoPlaybackException exception) {
        showError(exception);
    }

    /**
     * （内部）首帧渲染状态
     */
    final void setRenderedFirstFrame(final boolean renderedFirstFrame) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.setRenderedFirstFrameOnMain(renderedFirstFrame));
            return;
        }
    }

    private void setRenderedFirstFrameOnMain(final boolean renderedFirstFrame) {
        setRenderedFirstFrame(renderedFirstFrame);
    }

    /**
     * （内部）开启进度条定时器
     */
    void scheduleProgressUpdate() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> ExoPlayerView.this.scheduleProgressUpdate());
            return;
        }
        // Same reset as in setPlaying: the pending poll is removed, and a new one is queued after
        // 200 ms when attached.
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 200L);
        }
    }
}
