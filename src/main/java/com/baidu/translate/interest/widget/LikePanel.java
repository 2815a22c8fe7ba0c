/*
 * Last questionnaire page: a grid of likes backed by InterestLikeAdapter, a submit button and a
 * back button. The submit button runs hide(false), which fires onNext and then fades the title,
 * grid and button before detaching the panel and firing onFinish. The back button fades the whole
 * panel out while notifyPrevious lets the listener open the previous page at once. An animating
 * flag ignores clicks while any of these animations runs, and in this panel the selectable flag
 * sets the submit button's text.
 */
package com.baidu.translate.interest.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.welcome.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.translate.interest.adapter.InterestLikeAdapter;
import com.baidu.translate.interest.model.InterestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome：第三步
 */
public final class LikePanel extends InterestPanel implements View.OnClickListener{
    /**
     * True from the start of an in or out animation until its end callback; onClick returns early
     * while it is set.
     */
    boolean animating;
    private ImageView titleImage; // 主图
    private ImageView topCircle; // 上方的圆形
    private ImageView rightCircle; // 右侧圆形
    private GridView gridView;
    private TextView chooseButton; // 底部按钮
    private ImageView backButton;
    private InterestLikeAdapter adapter;

    public LikePanel(ViewGroup parent) {
        super(parent);

        titleImage = findView(R.id.welcome_interest_like_title);
        topCircle = findView(R.id.welcome_interest_like_top_circle);
        rightCircle = findView(R.id.welcome_interest_like_right_circle);
        gridView = findView(R.id.welcome_interest_like_selection_layout);
        chooseButton = findView(R.id.welcome_choose_colorful_world_btn);
        backButton = findView(R.id.welcome_interest_like_back_btn);

        adapter = new InterestLikeAdapter();
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        backButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        // Only the title image is scaled to the parent height; the other views keep their layout
        // size.
        applyScale(titleImage);
    }

    @Override
    public final void setSelectable(boolean selectable) {
        super.setSelectable(selectable);

        if (chooseButton != null) {
            if (selectable) {
                chooseButton.setText(R.string.welcome_interest_settle_ok_2);
            } else {
                chooseButton.setText(R.string.welcome_interest_settle_ok);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.welcome_page_interest_like;
    }

    @Override
    public final InterestItem[] getSelectedItems() {
        // Copies the adapter's checked list into a new array, which is empty when nothing is
        // checked.
        List<InterestItem> list = adapter.getCheckedItems();
        InterestItem[] array = new InterestItem[list.size()];
        for (int i = 0;i<list.size();i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    @Override
    public final void onClick(View v) {
        if (animating) {
            return;
        }

        // hide(false) reaches the fragment's onNext before the exit animation, so the choices are
        // saved while the fade is still running.
        if (v == chooseButton) { // 提交选择
            hide(false);
        } else if (v == backButton) { // 返回上级视图
            // hide(true) starts the fade and notifyPrevious runs right after it, so the previous
            // page appears while this one is still fading; this panel is removed when the fade
            // ends.
            hide(true);
            notifyPrevious();
        }
    }

    @Override
    protected final void animateIn(boolean order) {
        // Reverse entry adds no animation and leaves animating false, so the panel accepts clicks
        // at once.
        if (order) { // 反向方向，不做追加动画

        } else { // 正向动画
            animating = true;

            List<Animator> list = new ArrayList<>();

            // Each view starts shifted right and slides to its layout position: the circles by
            // fixed offsets of 410 and 226 passed through DensityUtil.toPixels, and the grid,
            // button and title by the full parent width.
            int offset = DensityUtil.toPixels(410);
            list.add(ObjectAnimator.ofFloat(topCircle, "translationX", offset, 0));

            offset = DensityUtil.toPixels(226);
            list.add(ObjectAnimator.ofFloat(rightCircle, "translationX", offset, 0));

            list.add(fadeIn(backButton));

            offset = parent.getWidth();
            list.add(ObjectAnimator.ofFloat(gridView, "translationX", offset, 0));

            list.add(ObjectAnimator.ofFloat(chooseButton, "translationX", offset, 0));

            list.add(ObjectAnimator.ofFloat(titleImage, "translationX", offset, 0));

            AnimatorSet animatorSet = new AnimatorSet();
            // The set's 400 ms applies to every child, including the back button's fade, in place
            // of that fade's own 200 ms.
            animatorSet.setDuration(400);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(list);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            animatorSet.start();
        }
    }

    @Override
    protected final void animateOut(boolean order) {
        // Backward exit fades the whole root and then detaches it without firing onFinish.
        if (order) {
            animating = true;
            Animator alpha = fadeOut(root);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;

                    removeRootView();
                }
            });
            alpha.start();
        } else {
            animating = true;
            List<Animator> list = new ArrayList<>();

            // Forward exit fades only the title, grid and button, each stretched to the set's 400
            // ms; the circles and back button stay visible until the root is removed.
            Animator animator = ObjectAnimator.ofInt(titleImage, "imageAlpha",255, 0);
            animator.setDuration(200);
            list.add(animator);

            animator = ObjectAnimator.ofFloat(gridView, "alpha", 1f, 0f);
            animator.setDuration(200);
            list.add(animator);

            animator = ObjectAnimator.ofFloat(chooseButton, "alpha", 1f, 0f);
            animator.setDuration(200);
            list.add(animator);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(list);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;

                    // Detaching comes before notifyFinish, so the fragment's completion handling,
                    // which may finish the page, runs after this panel is gone.
                    removeRootView();

                    notifyFinish();
                }
            });
            animatorSet.start();
        }
    }
}
