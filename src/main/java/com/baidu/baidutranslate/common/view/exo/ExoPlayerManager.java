package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.MediaUtil;
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.h.x;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.u;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * ExoPlayer 管理类（管理播放器的生命周期与回调事件）
 */
public final class ExoPlayerManager {

    /**
     * Empty until getUserAgent fills it on first use.
     */
    private static String userAgent = "";

    private static String currentUrl;

    private static boolean playing;

    /** 播放器弱引用，避免播放器阻止GC回收 */
    private static WeakReference<ab> playerRef;

    /** 播放器事件监听器 */
    private static final CopyOnWriteArraySet<u.b_2> listeners = new CopyOnWriteArraySet<u.b_2>();
    private static final CopyOnWriteArraySet<com.google.android.exoplayer2.video.e> videoListeners =
            new CopyOnWriteArraySet<com.google.android.exoplayer2.video.e>();

    /** 播放器创建 */
    static ab createPlayer(Context context) {
        // A meter and track selector are built on every call but used only when a new player is
        // needed. Otherwise the existing player is returned.
        k bandwidthMeter = new k();
        com.google.android.exoplayer2.trackselection.a_2.a_3 trackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.a_3(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // At most one player is kept, and a live one is reused. Only a weak reference is held, so
        // once callers drop the player it can be collected, and the next call then builds a new
        // one.
        if (playerRef == null || playerRef.get() == null) {
            ab player = h_2.a(new e_2(context), trackSelector, new c_2());
            playerRef = new WeakReference<ab>(player);
        }

        return playerRef.get();
    }

    /** 添加监听 播放进度监听器每次只能添加一个 */
    static void addListener(u.b_2 listener) {
        // With no player the listener is dropped, not queued.
        if (playerRef == null || playerRef.get() == null) {
            return;
        }

        // Replaces rather than adds. Earlier listeners are detached first, so at most one is
        // registered.
        clearListeners();

        playerRef.get().a(listener);
        listeners.add(listener);
    }

    /** 添加监听 播放器视频渲染监听器 */
    static void addVideoListener(com.google.android.exoplayer2.video.e listener) {
        if (playerRef == null || playerRef.get() == null) {
            return;
        }

        // Same replace-not-add rule as addListener.
        clearVideoListeners();

        playerRef.get().a(listener);
        videoListeners.add(listener);
    }

    /** 移除进度监听 */
    private static void clearListeners() {
        if (playerRef != null && playerRef.get() != null) {
            for (u.b_2 listener : listeners) {
                playerRef.get().b(listener);
            }
        }

        // The set is cleared even when no player is left to detach from.
        listeners.clear();
    }

    /** 移除播放器渲染监听 */
    private static void clearVideoListeners() {
        if (playerRef != null && playerRef.get() != null) {
            for (com.google.android.exoplayer2.video.e listener : videoListeners) {
                playerRef.get().b(listener);
            }
        }

        videoListeners.clear();
    }

    /** 播放器释放 */
    public static void release() {
        if (playerRef == null || playerRef.get() == null) {
            return;
        }

        // Static state is reset only when a live player exists.
        playerRef.get().a(false);
        playerRef.get().b();

        // playerRef is nulled before the clear calls below, so they only empty the sets.
        // Afterwards isReleased is true and getCurrentUrl returns "".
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
            playerRef.get().a(false);
        }
        // The flag changes even without a player, but isPlaying reports false until one exists.
        playing = false;
    }

    /** 播放器播放 */
    public static void play() {
        if (playerRef != null && playerRef.get() != null) {
            playerRef.get().a(true);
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
        // Ignored while no player exists, so a URL set before createPlayer is lost.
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
        // TextUtils.isEmpty covers null too, so an empty result is recomputed on the next call.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = x.a(context, "BDTApp");
        }
        return userAgent;
    }
}
