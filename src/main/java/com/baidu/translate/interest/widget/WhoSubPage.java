/*
 * Shows the children of the group chosen on the previous page, with an image picked by the group's
 * key, a back button and a copy of the group's icon. setSelectedGroup must be called before the
 * first animateIn, which loads the children with InterestData.getChildItems and builds the icon
 * copy from that group. The back button calls hide(true) then notifyPrevious; tapping a child
 * records selectedSubItem and calls hide(false). animateIn and animateOut branch on appear: true
 * uses a whole-root fade, false plays the forward transition or a left slide ending in
 * notifyFinish. The animating flag blocks taps meanwhile.
 */
package com.baidu.translate.interest.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.interest.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.translate.interest.model.InterestData;
import com.baidu.translate.interest.model.InterestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣选择界面 选择"我是谁"子级
 */

public final class WhoSubPage extends InterestPanel implements View.OnClickListener {

    private ImageView subImage;
    private View backButton;
    /**
     * Loaded once on the first animateIn; a later group change does not reload it.
     */
    private List<InterestItem> subItems;
    /**
     * Null until a child is tapped, so getSelectedItems may hold null.
     */
    private InterestItem selectedSubItem;
    private InterestItem selectedGroup;
    /**
     * Copy of the group's icon, created once in animateIn when selectedGroup is set.
     */
    private TextView selectedIcon;
    boolean animating;

    public WhoSubPage(ViewGroup parent) {
        super(parent);
        subImage = (ImageView) findView(R.id.welcome_interest_who_sub_image);
        backButton = findView(R.id.welcome_interest_who_sub_back_btn);
        backButton.setOnClickListener(this);
        applyScale(subImage);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.welcome_page_interest_who_sub;
    }

    /**
     * 设置当前选中的组
     *
     * @param selectedGroup 当前选中的组
     */
    public final void setSelectedGroup(InterestItem selectedGroup) {
        // Only read in animateIn; the children and icon copy are built once, so a different group
        // set after the first entry changes the image but not the items or the copy.
        this.selectedGroup = selectedGroup;
    }

    /**
     * 处理按钮点击事件
     */
    public final void onClick(View v) {
        if (animating) {
            return;
        }
        // Going back calls hide(true) and then notifyPrevious, leaving selectedSubItem unchanged.
        if (v == backButton) {
            hide(true);
            notifyPrevious();
        } else {
            // Highlights only the tapped child; the views exist only after animateIn, so a tap
            // always follows it.
            for (InterestItem interestItem : subItems) {
                if (interestItem.textView == v) {
                    interestItem.textView.setSelected(true);
                    selectedSubItem = interestItem;
                } else {
                    interestItem.textView.setSelected(false);
                }
            }
            // 继续选择子层级
            hide(false);
        }
    }

    @Override
    public final InterestItem[] getSelectedItems() {
        return new InterestItem[]{selectedSubItem};
    }

    @Override
    protected final void animateIn(boolean appear) {
        Context context = parent.getContext();
        if (subItems == null) {
            // 加载子项
            subItems = InterestData.getChildItems(selectedGroup);
        }
        for (InterestItem item : subItems) {
            if (item.textView == null) {
                // 创建图标
                TextView textView = createItemView(context, item);
                item.textView = textView;
                if (!item.isPlaceholder()) {
                    // 非占位用途，则绑定点击事件
                    textView.setOnClickListener(this);
                }
            }
            // Marks the child whose key matches the inherited item as selected.
            if (this.item != null && this.item.key.equals(item.key)) {
                item.textView.setSelected(true);
            }
        }
        // The copy is made once and shown selected, matching the tapped group icon.
        if (selectedIcon == null && selectedGroup != null) {
            // 根据父图标创建副本
            selectedIcon = createItemView(context, selectedGroup);
            selectedIcon.setSelected(true);
        }
        if (selectedGroup != null) {
            // Each known group key maps to its own picture and any other key falls back to the
            // generic image; with selectedGroup null the image is left as it was.
            if ("1101".equals(selectedGroup.key)) {
                subImage.setImageResource(R.drawable.welcome_interest_who_pupil);
            } else if ("1102".equals(selectedGroup.key)) {
                subImage.setImageResource(R.drawable.welcome_interest_who_junior);
            } else if ("1103".equals(selectedGroup.key)) {
                subImage.setImageResource(R.drawable.welcome_interest_who_senior);
            } else if ("1104".equals(selectedGroup.key)) {
                subImage.setImageResource(R.drawable.welcome_interest_who_college);
            } else if ("1105".equals(selectedGroup.key)) {
                subImage.setImageResource(R.drawable.welcome_interest_who_worker);
            } else {
                subImage.setImageResource(R.drawable.welcome_interest_who_other);
            }
        }
        if (appear) {
            animating = true;
            if (selectedIcon != null) {
                // 还原副本图标的大小并居中
                int size = DensityUtil.dpToPx(75);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                params.gravity = Gravity.CENTER;
                selectedIcon.setLayoutParams(params);
            }
            Animator fadeIn = fadeIn(root);
            fadeIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            fadeIn.start();
        } else {
            animating = true;
            List<Animator> animations = new ArrayList<>();
            // The 200 ms start delays hold the image, back button and children back while the icon
            // copy begins moving.
            Animator fadeIn = fadeIn(subImage);
            fadeIn.setStartDelay(200);
            animations.add(fadeIn);
            fadeIn = fadeIn(backButton);
            fadeIn.setStartDelay(200);
            animations.add(fadeIn);
            if (subItems != null) {
                for (InterestItem item : subItems) {
                    // Alpha is zeroed so each child is not drawn at full opacity before its
                    // delayed fade starts.
                    item.textView.setVisibility(View.VISIBLE);
                    item.textView.setAlpha(0f);
                    fadeIn = fadeIn(item.textView);
                    fadeIn.setDuration(200);
                    fadeIn.setStartDelay(200);
                    animations.add(fadeIn);
                }
            }
            // The copy's transform is reset to identity so every forward entry animates from the
            // same starting point.
            View childView = selectedIcon;
            childView.setVisibility(View.VISIBLE);
            childView.setScaleX(1);
            childView.setScaleY(1);
            childView.setAlpha(1);
            childView.setTranslationX(0);
            childView.setTranslationY(0);
            // The scale maps the group icon size to 75, e.g. size 50 gives 1.5.
            float scale = 75f / selectedGroup.size;
            fadeIn = ObjectAnimator.ofFloat(selectedIcon, "scaleX", 1, scale);
            fadeIn.setDuration(200);
            animations.add(fadeIn);
            fadeIn = ObjectAnimator.ofFloat(selectedIcon, "scaleY", 1, scale);
            fadeIn.setDuration(200);
            animations.add(fadeIn);
            // The copy travels from the group's bounds to the parent's center, e.g. a 1080 x 1920
            // parent with bounds centered at (300, 600) gives x = 240 and y = 360.
            Rect bounds = selectedGroup.computeBounds(parent);
            float x = parent.getWidth() / 2f - bounds.centerX();
            float y = parent.getHeight() / 2f - bounds.centerY();
            fadeIn = ObjectAnimator.ofFloat(selectedIcon, "translationX", 0, x);
            fadeIn.setDuration(200);
            animations.add(fadeIn);
            fadeIn = ObjectAnimator.ofFloat(selectedIcon, "translationY", 0, y);
            fadeIn.setDuration(200);
            animations.add(fadeIn);
            // All parts play together under one 400 ms set with one interpolator; only the start
            // delays stagger them.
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

    @Override
    protected final void animateOut(boolean appear) {
        // appear true fades the root out and removes it without notifyFinish; appear false slides
        // it left by the parent width, then notifies before removal.
        if (appear) {
            animating = true;
            Animator fadeIn = fadeOut(root);
            fadeIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    removeRootView();
                }
            });
            fadeIn.start();
        } else {
            // 执行左滑动画
            animating = true;
            int width = parent.getWidth();
            ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationX", 0, -width);
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    notifyFinish();
                    removeRootView();
                }
            });
            animator.start();
        }
    }
}
