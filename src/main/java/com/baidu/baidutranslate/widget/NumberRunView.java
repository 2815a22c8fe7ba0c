/*
 * Animates the text through the integers from startNum to startNum + runCount with a
 * ValueAnimator, then replaces it with showNum, which may be any text. The setters only store
 * values, and those values take effect on the next startRun.
 */
package com.baidu.baidutranslate.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number that counts up: from the start number, runCount steps, one step at a time, and then shows
 * the final text given by setShowNum.
 */
public class NumberRunView extends AppCompatTextView {

    private static final long STEP_MILLIS = 60;
    private static final long MAX_MILLIS = 1500;

    private String showNum = "";
    private int runCount;
    private int startNum;
    private ValueAnimator animator;

    public NumberRunView(Context context) {
        super(context);
    }

    public NumberRunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public void startRun() {
        // Any running count is cancelled first. Cancelling fires the old animator's
        // onAnimationEnd, which sets showNum.
        stopRun();
        if (runCount <= 0) {
            // A zero or negative count skips the animation and shows the final text at once.
            setText(showNum);
            return;
        }
        animator = ValueAnimator.ofInt(startNum, startNum + runCount);
        // About 60 ms per step, capped at 1.5 s: 10 steps take 600 ms, and 40 steps take 1500 ms
        // instead of 2400.
        animator.setDuration(Math.min(MAX_MILLIS, STEP_MILLIS * runCount));
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                setText(showNum);
            }
        });
        // Shows the start number before the first animation frame arrives.
        setText(String.valueOf(startNum));
        animator.start();
    }

    public void stopRun() {
        if (animator != null) {
            // Cancelling also ends the animation, so the view is left showing showNum.
            animator.cancel();
            animator = null;
        }
    }

    public void release() {
        stopRun();
    }
}
