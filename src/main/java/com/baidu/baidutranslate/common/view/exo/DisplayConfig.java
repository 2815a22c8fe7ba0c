/*
 * Holds per-video display options for the player view: whether playback starts on its own, whether
 * playback controls are allowed, whether the video fits the screen width, and its scale type.
 * Instances come only from the three static factories. Callers read them through the static
 * checks, which accept null, rather than through getters.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.widget.ImageView.ScaleType;

/**
 * 播放器布局设置
 * <p>
 *     1. 设置是否自动播放<br>
 *     2. 设置是否允许播放控制<br>
 *     3. 设置播放视频的适合屏幕宽度<br>
 *     4. 设置播放视频的缩放类型<br>
 * </p>
 */
public final class DisplayConfig {
    /** 是否自动播放 */
    private boolean autoPlay;
    /** 是否允许播放控制 */
    private boolean controllable = true;
    /** 设置播放视频是否宽度适合屏幕 */
    private boolean fitScreen;
    /** 设置播放视频的缩放类型 */
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    /** 不允许播放控制 */
    public final void disableControls() {
        // Changes this instance in place, so every holder of the same config sees controls
        // disabled; no method in this class turns them back on.
        controllable = false;
    }

    /** 自由策略 */
    public static DisplayConfig of(boolean autoPlay) {
        DisplayConfig config = new DisplayConfig();
        config.autoPlay = autoPlay;
        config.fitScreen = true;
        config.scaleType = ScaleType.FIT_CENTER;
        return config;
    }

    /** 适合屏幕 */
    public static DisplayConfig fitDefault() {
        DisplayConfig config = new DisplayConfig();
        config.autoPlay = true;
        config.fitScreen = true;
        config.scaleType = ScaleType.FIT_CENTER;
        return config;
    }

    /** 视频裁剪、画面全屏 */
    public static DisplayConfig centerCrop() {
        DisplayConfig config = new DisplayConfig();
        config.autoPlay = true;
        config.fitScreen = false;
        config.scaleType = ScaleType.CENTER_CROP;
        return config;
    }

    /** 判断配置是否允许自动播放 */
    public static boolean isAutoPlay(DisplayConfig config) {
        return config != null && config.autoPlay;
    }

    /** 判断配置是否允许播放控制 */
    public static boolean isControllable(DisplayConfig config) {
        // Unlike the other checks, a null config counts as allowing controls, matching the field's
        // default of true; the other checks treat null as false.
        return config == null || config.controllable;
    }

    /** 判断视频是否适合屏幕 */
    public static boolean isFitScreen(DisplayConfig config) {
        return config != null && config.fitScreen;
    }

    /** 判断是否是全屏裁剪 */
    public static boolean isCenterCrop(DisplayConfig config) {
        return config != null && config.scaleType == ScaleType.CENTER_CROP;
    }
}
