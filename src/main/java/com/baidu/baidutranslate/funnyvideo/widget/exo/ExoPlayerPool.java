/*
 * Holds one static SimpleExoPlayer that getPlayer builds lazily with adaptive track selection and
 * default load control, plus a cached user-agent string. releaseAll frees the player and clears
 * the field, so the next getPlayer builds a fresh one, and isReleased reports that state. The
 * fields are static and unsynchronized, so every caller shares the same player.
 */
package com.baidu.baidutranslate.funnyvideo.widget.exo;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

/**
 * 播放器池：所有播放视图共用一个播放器，释放后下次使用时重建
 */
public final class ExoPlayerPool {

    private static SimpleExoPlayer player;
    private static String userAgent;

    private ExoPlayerPool() {
    }

    /**
     * 取得共用的播放器，listener 只在播放器创建时挂上
     */
    public static SimpleExoPlayer getPlayer(Context context, ExoPlayerListener listener) {
        if (player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(
                    new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
            // The application context is used, so the static player holds no activity.
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context.getApplicationContext()),
                    trackSelector, new DefaultLoadControl());
            // While a player exists the listener passed in is ignored; after releaseAll the next
            // caller's listener is the one attached to the new player.
            if (listener != null) {
                player.addListener(listener);
                player.addVideoListener(listener);
            }
        }
        return player;
    }

    public static boolean isReleased() {
        return player == null;
    }

    public static void releaseAll() {
        if (player != null) {
            player.release();
            // Cleared after release so getPlayer builds a new player instead of returning a
            // released one.
            player = null;
        }
    }

    public static String getUserAgent(Context context) {
        // Built once and reused; after the first call the context argument is not read.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(context, "BDTApp");
        }
        return userAgent;
    }
}
