/*
 * Keeps one process-wide ExoPlayer instance behind a weak reference, along with a cached user
 * agent, the URL being played and a playing flag, all in static state. Package callers must create
 * the player first with createPlayer. Until then, and again after release or garbage collection,
 * the listener, URL and state methods treat the player as absent and either do nothing or report
 * empty values. Each addListener or addVideoListener call replaces the earlier one, so at most one
 * listener of each kind stays registered through this class.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.MediaUtil;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * ExoPlayer 管理类（管理播放器的生命周期与回调事件）
 */
public final class ExoPlayerManager {

    /**
     * Empty means not yet computed; getUserAgent fills it on first use and reuses it afterwards.
     */
    private static String userAgent = "";

    /**
     * Set only while a player exists, and reset to empty on release.
     */
    private static String currentUrl;

    /**
     * isPlaying combines this flag with player liveness, so a stale true is hidden once the player
     * is gone.
     */
    private static boolean playing;

    /** 播放器弱引用，避免播放器阻止GC回收 */
    private static WeakReference<SimpleExoPlayer> playerRef;

    /** 播放器事件监听器 */
    private static final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<Player.EventListener>();
    /**
     * Kept alongside the player's own registration so clearVideoListeners can remove exactly what
     * this class added.
     */
    private static final CopyOnWriteArraySet<VideoListener> videoListeners =
            new CopyOnWriteArraySet<VideoListener>();

    /** 播放器创建 */
    static SimpleExoPlayer createPlayer(Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // A new player is built only when none exists or the old one was collected; otherwise the
        // existing one is returned.
        if (playerRef == null || playerRef.get() == null) {
            SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, new DefaultLoadControl());
            playerRef = new WeakReference<SimpleExoPlayer>(player);
        }

        return playerRef.get();
    }

    /** 添加监听 播放进度监听器每次只能添加一个 */
    static void addListener(Player.EventListener listener) {
        if (playerRef == null || playerRef.get() == null) {
            return;
        }

        // Removing the previous listener from both the player and the set before adding keeps
        // exactly one event listener registered.
        clearListeners();

        playerRef.get().addListener(listener);
        listeners.add(listener);
    }

    /** 添加监听 播放器视频渲染监听器 */
    static void addVideoListener(VideoListener listener) {
        if (playerRef == null || playerRef.get() == null) {
            return;
        }

        clearVideoListeners();

        playerRef.get().addVideoListener(listener);
        videoListeners.add(listener);
    }

    /** 移除进度监听 */
    private static void clearListeners() {
        if (playerRef != null && playerRef.get() != null) {
            for (Player.EventListener listener : listeners) {
                playerRef.get().removeListener(listener);
            }
        }

        listeners.clear();
    }

    /** 移除播放器渲染监听 */
    private static void clearVideoListeners() {
        if (playerRef != null && playerRef.get() != null) {
            for (VideoListener listener : videoListeners) {
                playerRef.get().removeVideoListener(listener);
            }
        }

        videoListeners.clear();
    }

    /** 播放器释放 */
    public static void release() {
        if (playerRef == null || playerRef.get() == null) {
            return;
        }

        playerRef.get().setPlayWhenReady(false);
        playerRef.get().release();

        // The reference is dropped before the clear calls, so they only empty the sets; the
        // listeners belong to a player that has just been released.
        playerRef = null;
        currentUrl = "";
        playing = false;

        // 销毁播放器时，移除监听
        clearListeners();
        clearVideoListeners();
        MediaUtil.releaseMedia(BaseApplication.getInstance());
    }

    /** 播放器暂停 */
    public static void pause() {
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().setPlayWhenReady(false);
        }
        playing = false;
    }

    /** 播放器播放 */
    public static void play() {
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().setPlayWhenReady(true);
        }
        playing = true;
    }

    /** 设置播放器播放状态 */
    static void setPlaying(boolean playing) {
        ExoPlayerManager.playing = playing;
    }

    /** 判断播放器播放状态 */
    public static boolean isPlaying() {
        return playerRef != null && playerRef.get() != null && playing;
    }

    /** 设置当前播放地址 */
    public static void setCurrentUrl(String url) {
        // Without a live player the URL is ignored, so callers must create the player before
        // setting it.
        if (playerRef != null && playerRef.get() != null) {
            currentUrl = url;
        }
    }

    /** 获取当前播放地址 */
    public static String getCurrentUrl() {
        if (playerRef != null && playerRef.get() != null) {
            return currentUrl;
        }
        return "";
    }

    /** 判断播放器是否被释放 */
    public static boolean isReleased() {
        return playerRef == null || playerRef.get() == null;
    }

    /** 获取userAgent */
    static String getUserAgent(Context context) {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(context, "BDTApp");
        }
        return userAgent;
    }
}
