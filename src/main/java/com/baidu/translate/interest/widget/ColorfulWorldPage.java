/*
 * Shows the last page of the interest flow: a recommend image and one button that makes the panel
 * hide itself when tapped. The constructor binds both views, posts the image scaling and registers
 * the click listener, while setSelectable swaps the button label between two strings. The
 * animating flag is raised while the fade-in or the left slide-out runs, and onClick ignores taps
 * until an end listener clears it. The slide-out ends with notifyFinish followed by
 * removeRootView, and getSelectedItems returns an empty array.
 */
package com.baidu.translate.interest.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.interest.R;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.translate.interest.model.InterestItem;

/**
 * 兴趣选择界面 开启七彩世界页
 */

public final class ColorfulWorldPage extends InterestPanel implements View.OnClickListener {

    /**
     * Set true when an animation starts and cleared in its end listener, so a second tap cannot
     * start another transition.
     */
    boolean animating;
    private TextView colorfulWorldButton;
    private View recommendImage;

    public ColorfulWorldPage(ViewGroup parent) {
        super(parent);
        colorfulWorldButton = (TextView) findView(R.id.welcome_choose_colorful_world_btn);
        recommendImage = findView(R.id.welcome_welcome_recommend_image);
        // The scaling is posted rather than run inline, so it runs after the constructor has
        // returned.
        HandlerUtils.post(() -> showRecommendImage());
        colorfulWorldButton.setOnClickListener(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.welcome_page_interest_welcome;
    }

    private void showRecommendImage() {
        applyScale(recommendImage);
    }

    @Override
    public final void setSelectable(boolean selectable) {
        super.setSelectable(selectable);
        // The button is null until the constructor has run findView, so an earlier call only
        // updates the base state.
        if (colorfulWorldButton != null) {
            if (selectable) {
                colorfulWorldButton.setText(R.string.welcome_interest_unlock_world_2);
            } else {
                colorfulWorldButton.setText(R.string.welcome_interest_unlock_world);
            }
        }
    }

    /**
     * 处理按钮点击事件
     */
    public final void onClick(View v) {
        if (animating) {
            return;
        }
        if (v == colorfulWorldButton) {
            // 开启七彩世界
            hide(false);
        }
    }

    @Override
    protected final void animateIn(boolean appear) {
        // Only the appear == false path animates, fading the image and the button in together;
        // with appear true nothing runs and animating is left unchanged.
        if (!appear) {
            animating = true;
            Animator a1 = fadeIn(recommendImage);
            Animator a2 = fadeIn(colorfulWorldButton);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(a1, a2);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            set.start();
        }
    }

    @Override
    protected final void animateOut(boolean appear) {
        animating = true;
        // Moving by the parent width pushes the root fully past the left edge, e.g. a 1080 px
        // parent animates translationX from 0 to -1080 over 400 ms.
        int width = parent.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationX", 0, - width);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // The finish notification is sent while the root is still attached, before it is
                // removed.
                notifyFinish();
                removeRootView();
            }
        });
        animator.start();
    }

    @Override
    public final InterestItem[] getSelectedItems() {
        // A zero-length array, never null.
        return new InterestItem[0];
    }
}
