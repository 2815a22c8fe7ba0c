package com.baidu.baidutranslate.funnyvideo.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The short pop a praise mark gives when a video is praised: it swells and settles back.
 */
public final class PraiseAnimation {

    private PraiseAnimation() {
    }

    public static void play(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.4f, 1f));
        set.setDuration(300);
        set.start();
    }
}
