/*
 * Shows a small bubble above an anchor view. The bubble slides up, fades in, holds, then slides
 * back and fades out, and the window dismisses itself when that sequence ends. The content is
 * inflated once in the constructor and the window size is fixed in dp. show positions the window
 * and playAnimation drives the inner tip view. The animator set is shared with dismiss, which
 * tears it down.
 */
package com.baidu.baidutranslate.favorite.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

/**
 * 描述：在收藏按钮处弹出的提示气泡
 */
final class FavoriteTipPopup extends PopupWindow implements Animator.AnimatorListener {

    private final View anchor;

    private final Context context;
    private View tipView;

    private float startY;     // tipView 起始偏移位置
    private float endY;   // tipView 结束偏移位置

    /**
     * The current run of the bubble animation, or null when none is active.
     */
    private AnimatorSet animatorSet;

    /**
     * 构造函数
     *
     * @param anchor 气泡依附的控件
     */
    FavoriteTipPopup(View anchor) {
        this.anchor = anchor;

        this.context = anchor.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.widget_home_tab_favorite_anim_pop,
                null);
        tipView = view.findViewById(R.id.tab_favorite_anim_layout);

        setContentView(view);

        // 120 by 96 dp, converted to pixels for the current screen density.
        setWidth(DensityUtil.dp2px(context, 120));
        setHeight(DensityUtil.dp2px(context, 96));

        setBackgroundDrawable(new ColorDrawable());

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        Logger.logInfo("dismiss");

        // Listeners are removed before cancel because cancelling an AnimatorSet reports an end to
        // its listeners, and onAnimationEnd here calls dismiss again.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * 在anchor处弹出气泡
     */
    void show() {
        // Centers the window horizontally on the anchor and lifts it by its own height, so its
        // bottom lines up with the anchor's bottom. For example, a 48 px anchor and a 240 px
        // window give xOff -96.
        int xOff = (anchor.getWidth() - getWidth()) / 2;
        int yOff = -getHeight();
        showAsDropDown(anchor, xOff, yOff);
    }

    void playAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        // Both values being zero marks them as unset, so the rest offset is read only on the first
        // call and reused afterwards. endY lies 20 dp above startY because it is a smaller
        // translationY.
        if (startY == 0 && endY == 0) {
            startY = tipView.getTranslationY();
            endY = startY - DensityUtil.dp2px(context, 20);
        }

        Logger.logInfo("偏移位置：" + startY + " -> " + endY);

        // Timeline from start: the tip rises with overshoot from 1000 to 1500 ms and fades in from
        // 1050 to 1200 ms. From 2500 ms it drops back over 250 ms while fading out over 200 ms,
        // and the whole set ends at 2750 ms.
        ObjectAnimator moveDown = ObjectAnimator.ofFloat(tipView, "translationY", startY, endY);
        moveDown.setInterpolator(new OvershootInterpolator());
        moveDown.setDuration(500);
        moveDown.setStartDelay(1000);

        ObjectAnimator show = ObjectAnimator.ofFloat(tipView, "alpha", 0.0f, 1.0f);
        show.setDuration(150);
        show.setStartDelay(1050);

        ObjectAnimator moveUp = ObjectAnimator.ofFloat(tipView, "translationY", endY, startY);
        moveUp.setInterpolator(new AccelerateInterpolator());
        moveUp.setDuration(250);
        moveUp.setStartDelay(2500);

        ObjectAnimator hide = ObjectAnimator.ofFloat(tipView, "alpha", 1.0f, 0.0f);
        hide.setDuration(200);
        hide.setStartDelay(2500);

        animatorSet = new AnimatorSet();
        animatorSet.addListener(this);

        animatorSet.playTogether(moveDown, show, moveUp, hide);
        animatorSet.start();
    }


    @Override
    public void onAnimationStart(Animator animation) {
        // Alpha is zeroed at start so the tip stays invisible through the delay before it fades
        // in.
        tipView.setAlpha(.0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.logInfo("动画播放结束");
        // The end of the sequence closes the window, so each show lasts for one run of the
        // animation.
        this.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
