/*
 * Rocks a view like a bell and pops a tip bubble over it. playShakeAnimation cancels any running
 * shake, then builds four rotation steps that play one after another after a one-second delay. It
 * also shows a single, lazily created FavoriteTipPopup anchored to the same view. As the set's
 * listener, the class sets the view's rotation back to zero when the set starts, ends or is
 * cancelled, so an interrupted shake does not leave the view tilted.
 */
package com.baidu.baidutranslate.favorite.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 描述：收藏按钮晃动动效；
 */
public final class FavoriteIconAnimator implements Animator.AnimatorListener {

    private final View view;

    private FavoriteTipPopup popup;
    private AnimatorSet animatorSet;

    public FavoriteIconAnimator(View view) {
        this.view = view;
    }

    public void playShakeAnimation() {
        // Cancelling the previous set first makes repeated calls restart the shake rather than
        // overlap with it. The cancel callback zeroes the rotation.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, -10.0f);
        leftAnimator.setInterpolator(new AnticipateInterpolator());
        // Multiplying before dividing keeps the fraction: 60*4/3 is 80 ms, while 4/3 alone would
        // truncate to 1. The four steps last 80, 160, 160 and 100 ms, swinging 0 to -10, -10 to
        // 10, 10 to -10 and back to 0 degrees.
        leftAnimator.setDuration(AnimationConstants.DURATION_BELL * 4 / 3);

        ObjectAnimator leftRightAnimator = ObjectAnimator.ofFloat(view, "rotation", -10.0f, 10.0f);
        leftRightAnimator.setInterpolator(new AnticipateInterpolator());
        leftRightAnimator.setDuration(AnimationConstants.DURATION_BELL * 8 / 3);

        ObjectAnimator rightLeftAnimator = ObjectAnimator.ofFloat(view, "rotation", 10.0f, -10.0f);
        rightLeftAnimator.setInterpolator(new OvershootInterpolator());
        rightLeftAnimator.setDuration(AnimationConstants.DURATION_BELL * 8 / 3);

        ObjectAnimator reset = ObjectAnimator.ofFloat(view, "rotation", -10.0f, 0.0f);
        reset.setInterpolator(new OvershootInterpolator());
        reset.setDuration(AnimationConstants.DURATION_BELL * 5 / 3);

        animatorSet = new AnimatorSet();
        animatorSet.addListener(this);

        // The popup's own slide also waits 1000 ms, so the swing and the bubble begin together.
        animatorSet.setStartDelay(1000);
        animatorSet.playSequentially(leftAnimator, leftRightAnimator, rightLeftAnimator, reset);
        animatorSet.start();

        // One popup is kept per animator and reused on later calls.
        if (popup == null) {
            popup = new FavoriteTipPopup(view);
        }

        popup.show();
        popup.playAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setRotation(0.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setRotation(0.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setRotation(0.0f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
