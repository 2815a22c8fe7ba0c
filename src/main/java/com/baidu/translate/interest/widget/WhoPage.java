/*
 * Presents the root interest items as generated text views beside an intro image, two circles and
 * a bar, and lets the user pick one. animateIn loads the root items on first entry, creates each
 * item's view once, restores the selected state from the inherited item, then either fades the
 * whole root in or slides every part in from the right. A tap records selectedItem, highlights
 * only that view, calls hide(false) and runs the page's exit animation, which moves decorations
 * off-screen, fades out the other items and ends with notifyFinish and removeRootView. The
 * animating flag blocks taps during every animation.
 */
package com.baidu.translate.interest.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.baidu.baidutranslate.interest.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.translate.interest.model.InterestData;
import com.baidu.translate.interest.model.InterestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣选择界面 选择"我是谁"
 */

public final class WhoPage extends InterestPanel implements View.OnClickListener {

    private View whoImage;
    private View topCircle;
    private View blueBar;
    private View rightCircle;
    /**
     * Filled lazily in animateIn; each item's textView is created there once and reused on later
     * entries.
     */
    private List<InterestItem> interestItems;
    /**
     * Null until an item is tapped, so getSelectedItems returns a one-element array holding null
     * before then.
     */
    private InterestItem selectedItem;
    /**
     * True while an entry or exit animation runs; onClick drops taps until an end listener clears
     * it.
     */
    boolean animating;

    public WhoPage(ViewGroup parent) {
        super(parent);
        whoImage = findView(R.id.welcome_interest_who_image);
        topCircle = findView(R.id.welcome_interest_who_top_circle);
        blueBar = findView(R.id.welcome_interest_who_blue_bar);
        rightCircle = findView(R.id.welcome_interest_who_right_circle);
        applyScale(whoImage);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.welcome_page_interest_who;
    }

    /**
     * 处理按钮点击事件
     */
    public final void onClick(View v) {
        if (animating) {
            return;
        }
        // Exactly one view ends up selected: the tapped one is set and every other item is
        // cleared, so an earlier choice does not stay highlighted.
        for (InterestItem interestItem : interestItems) {
            if (interestItem.textView == v) {
                interestItem.textView.setSelected(true);
                selectedItem = interestItem;
            } else {
                interestItem.textView.setSelected(false);
            }
        }
        // 继续选择子层级
        hide(false);
        // 执行其他动画
        animating = true;
        // Each decoration leaves by its own size, e.g. a topCircle 200 px tall goes from
        // translationY 0 to -200; the right circle exits right, the bar left.
        List<Animator> animations = new ArrayList<>();
        int top = topCircle.getHeight();
        Animator a = ObjectAnimator.ofFloat(topCircle, "translationY", 0, -top);
        animations.add(a);
        int right = rightCircle.getWidth();
        a = ObjectAnimator.ofFloat(rightCircle, "translationX", 0, right);
        animations.add(a);
        int left = blueBar.getWidth();
        a = ObjectAnimator.ofFloat(blueBar, "translationX", 0, -left);
        animations.add(a);
        // The intro image moves a fixed 135 dp left, converted to pixels, rather than by its
        // measured width.
        int left2 = DensityUtil.dpToPx(135);
        a = ObjectAnimator.ofFloat(whoImage, "translationX", 0, -left2);
        animations.add(a);
        if (interestItems != null) {
            for (InterestItem item : interestItems) {
                // The tapped item disappears at once instead of fading; every other item fades
                // out.
                if (v == item.textView) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    a = fadeOut(item.textView);
                    animations.add(a);
                }
            }
        }
        // The set's 400 ms is applied to all of its children, which run in parallel with one
        // interpolator.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animations);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // This page sends notifyFinish only here, after the exit animation, not from
                // animateOut.
                notifyFinish();
                removeRootView();
            }
        });
        set.start();
    }

    @Override
    public final InterestItem[] getSelectedItems() {
        // Always a one-element array, even when selectedItem is still null.
        return new InterestItem[]{selectedItem};
    }

    @Override
    protected final void animateIn(boolean appear) {
        Context context = parent.getContext();
        // Root items are fetched only on the first entry; later entries reuse the same list and
        // its already created views.
        if (interestItems == null) {
            interestItems = InterestData.getRootItems();
        }
        for (InterestItem interestItem : interestItems) {
            if (interestItem.textView == null) {
                // 创建图标
                TextView textView = createItemView(context, interestItem);
                interestItem.textView = textView;
                // Placeholder items get a view but no click listener, so they never reach onClick.
                if (!interestItem.isPlaceholder()) {
                    // 非占位用途，则绑定点击事件
                    textView.setOnClickListener(this);
                }
            }
            // The inherited item, when set, selects the view whose key matches; every other view
            // is cleared, resetting a highlight left from an earlier visit.
            if (item != null && item.key.equals(interestItem.key)) {
                interestItem.textView.setSelected(true);
            } else {
                interestItem.textView.setSelected(false);
            }

        }
        // appear true fades the whole root in; appear false slides each part in from the right to
        // its resting place.
        if (appear) {
            // 整页淡入
            animating = true;
            Animator a = fadeIn(root);
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            a.start();
        } else {
            animating = true;
            List<Animator> animations = new ArrayList<>();
            // 介绍图动画
            int left = DensityUtil.dpToPx(280);
            Animator a = ObjectAnimator.ofFloat(whoImage, "translationX", left, 0);
            animations.add(a);
            a = ObjectAnimator.ofFloat(topCircle, "translationX", left, 0);
            animations.add(a);
            left = DensityUtil.dpToPx(130);
            a = ObjectAnimator.ofFloat(rightCircle, "translationX", left, 0);
            animations.add(a);
            left = DensityUtil.dpToPx(410);
            a = ObjectAnimator.ofFloat(blueBar, "translationX", left, 0);
            animations.add(a);
            // 按钮动画
            if (interestItems != null) {
                for (InterestItem item : interestItems) {
                    // Visibility is restored because the exit path set the tapped item INVISIBLE;
                    // each item's own spacing, in dp, decides how far right it starts.
                    item.textView.setVisibility(View.VISIBLE);
                    left = DensityUtil.dpToPx(item.spacing);
                    a = ObjectAnimator.ofFloat(item.textView, "translationX", left, 0);
                    animations.add(a);
                }
            }
            AnimatorSet set = new AnimatorSet();
            set.setDuration(400);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(animations);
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

    /**
     * Empty because the exit animation, notifyFinish and removeRootView all run from onClick.
     */
    @Override
    public final void animateOut(boolean appear) {
    }
}
