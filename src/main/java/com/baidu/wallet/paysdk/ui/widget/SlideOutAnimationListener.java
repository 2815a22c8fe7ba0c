/*
 * Hides NoNetView only when its slide-out ends, so the view stays on screen while it moves out,
 * and GONE also frees its layout space. Start and repeat events change nothing.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * NoNetView's slide-out: the view is hidden when the animation ends.
 */
final class SlideOutAnimationListener implements Animation.AnimationListener {
    private final NoNetView view;

    SlideOutAnimationListener(NoNetView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
