/*
 * Starts a pulse on a view. One AnimatorSet plays scaleX, scaleY and alpha together, and each is
 * driven from 0 to 1 by a KeyframeInterpolator and repeats without end. The set is left in the
 * view's tag so that callers can cancel it.
 */
package com.baidu.techain.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.baidu.baidutranslate.common.interpolator.KeyframeInterpolator;

/**
 * 头像背景的呼吸动画：缩放与透明度按关键帧循环，每轮 2.5 秒。
 */
public final class IconAnimator {

    /**
     * Starts the endless pulse on view and keeps the AnimatorSet in the view's tag, where callers
     * cancel it.
     */
    public static void start(View view) {
        KeyframeInterpolator scale = new KeyframeInterpolator();
        // Keyframe times run from 0 to 2.5, the same span as the 2500 ms cycle, and are paired one
        // to one with the values below.
        scale.setFractions(0f, 0.4f, 0.8f, 1.0f, 1.3f, 1.7f, 1.9f, 2.2f, 2.5f);
        scale.setValues(1.0f, 0.93f, 0.96f, 0.98f, 1.01f, 0.94f, 0.96f, 0.94f, 1.0f);
        KeyframeInterpolator alpha = new KeyframeInterpolator();
        // The alpha pairs give 0 at the start, 1 from 0.3 to 2.2, and 0 again at 2.5.
        alpha.setFractions(0f, 0.3f, 2.2f, 2.5f);
        alpha.setValues(0f, 1f, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        // scaleX and scaleY share one interpolator, so the two axes always stay equal.
        set.playTogether(pulse(view, "scaleX", scale), pulse(view, "scaleY", scale), pulse(view, "alpha", alpha));
        set.setDuration(2500);
        set.start();
        // Any earlier tag on the view is overwritten by the set.
        view.setTag(set);
    }

    private static ObjectAnimator pulse(View view, String property, KeyframeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 0f, 1f);
        animator.setInterpolator(interpolator);
        animator.setDuration(2500);
        // Because every child repeats without end, the set never finishes on its own.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
