/*
 * Base time unit from which the icon's swing durations are scaled.
 */
package com.baidu.baidutranslate.favorite.animation;

public final class AnimationConstants {

    // 晃动动画的基准时长（毫秒）
    static final int DURATION_BELL = 60;
}
