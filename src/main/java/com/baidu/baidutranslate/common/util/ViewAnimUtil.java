/*
 * Slides a view back into place with a short property animation; the private constructor keeps the
 * class a static helper.
 */
package com.baidu.baidutranslate.common.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 视图滑动动画
 */
public final class ViewAnimUtil {

    private ViewAnimUtil() {
    }

    /**
     * 把滑出去的视图滑回原位 (translationY 回到 0), 200ms
     */
    public static void slideBack(View view) {
        if (view == null) {
            return;
        }
        // Made visible first, because a hidden view would animate unseen.
        view.setVisibility(View.VISIBLE);
        // Starting from the current translationY lets a partly slid view return from where it
        // stands, for example from -120 to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);
        anim.setDuration(200L);
        anim.start();
    }
}
