/*
 * Carries two playback options, looping and auto-start, set through the create methods. The static
 * readers treat a null instance as a single play that starts on its own.
 */
package com.baidu.baidutranslate.funnyvideo.widget.exo;

/**
 * 播放参数：是否循环播放、准备好后是否自动播放。未指定（null）时单次播放并自动开始。
 */
public final class ExoMediaSourceFactory {

    private final boolean looping;
    private final boolean playWhenReady;

    private ExoMediaSourceFactory(boolean looping, boolean playWhenReady) {
        this.looping = looping;
        this.playWhenReady = playWhenReady;
    }

    public static ExoMediaSourceFactory create(boolean looping) {
        // Auto-start is always on through this overload.
        return new ExoMediaSourceFactory(looping, true);
    }

    public static ExoMediaSourceFactory create(boolean looping, boolean playWhenReady) {
        return new ExoMediaSourceFactory(looping, playWhenReady);
    }

    public static boolean isPlayWhenReady(ExoMediaSourceFactory factory) {
        // Null counts as auto-start.
        return factory == null || factory.playWhenReady;
    }

    /**
     * 是否循环播放
     */
    public static boolean shouldPostProcess(ExoMediaSourceFactory factory) {
        // Null counts as no looping.
        return factory != null && factory.looping;
    }
}
