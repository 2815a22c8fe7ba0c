/*
 * Shows NoNetView at the start of its slide-in, so the view is on screen while it moves in. End
 * and repeat events change nothing.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * NoNetView's slide-in: the view is shown when the animation starts.
 */
final class SlideInAnimationListener implements Animation.AnimationListener {
    private final NoNetView view;

    SlideInAnimationListener(NoNetView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
