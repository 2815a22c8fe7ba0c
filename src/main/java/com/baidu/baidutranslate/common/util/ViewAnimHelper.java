/*
 * Wraps nineoldandroids property animators, frame animations and visibility changes for common
 * view effects. Most methods build ObjectAnimators on a named property such as translationX,
 * translationY, rotation or alpha and start them. Where needed they attach a listener that changes
 * visibility or enabled state. flipAndSlide and slideAndRotate differ only in how they compute two
 * horizontal distances; both hand off to animateFlip, which slides two layouts out and back while
 * rotating a button.
 */
package com.baidu.baidutranslate.common.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;

import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画辅助类，简化view动画调用
 */
public final class ViewAnimHelper {

    /**
     * 翻转滑动动画：操作按钮布局向右滑出，按钮旋转，主卡片布局向左滑动，
     * 滑动距离由按钮所在位置计算
     * @param operateLayout 操作按钮布局
     * @param operateBtn 操作按钮
     * @param itemRoot 主卡片布局
     */
    public static void flipAndSlide(View operateLayout, View operateBtn, View itemRoot) { 
        // 做动画之前需要知道view出现的位置
        final int[] location = new int[2];
        // The button's position in the window decides how far each layout travels, so the button
        // must already be laid out.
        operateBtn.getLocationInWindow(location);

        // toX1 is 3dp past the button's right edge and toX2 is 3dp before its left edge. With the
        // button at x=40, width 30 and 3dp equal to 9px, toX1 is 79 and toX2 is 31. If
        // operateLayout's right is 300 and itemRoot's left is 0, operateLayout moves 221 right and
        // itemRoot moves 31 left.
        final float toX1 = location[0] + operateBtn.getWidth() + DensityUtil.dp2px(3);
        final float toX2 = location[0] - DensityUtil.dp2px(3);
        animateFlip(operateLayout, operateBtn, itemRoot,
                Math.abs(operateLayout.getRight() - toX1), -Math.abs(itemRoot.getLeft() - toX2));
    }

    /**
     * 从下至上滑入动画
     * @param view 控件
     */
    public static void slideUpIn(View view) {
        // Made visible first; it then starts shifted down by its own height and returns to 0 over
        // 200ms.
        view.setVisibility(View.VISIBLE);
        // 滑入操作按钮布局
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{ViewUtils.getViewHeight(view), 0.0F});
        slideIn.setDuration(200L);
        slideIn.start();
    }

    /**
     * 翻转滑动动画，滑动距离为各自宽度加10dp
     *
     * @param operateLayout 向右滑动的布局
     * @param operateBtn 旋转的图标
     * @param itemRoot 向左滑动的布局
     */
    public static void slideAndRotate(View operateLayout, View operateBtn, View itemRoot) {
        // Each layout travels its own width plus 10dp; for example, a 300px layout with 10dp equal
        // to 30px moves 330px.
        animateFlip(operateLayout, operateBtn, itemRoot,
                operateLayout.getWidth() + DensityUtil.dp2px(10),
                -(itemRoot.getWidth() + DensityUtil.dp2px(10)));
    }
	
    /**
     * 翻转滑动动画具体操作封装
     *
     * @param operateLayout 向右滑动的布局
     * @param operateBtn 旋转的图标
     * @param itemRoot 向左滑动的布局
     * @param translate1 operateLayout 的 x 方向位移
     * @param translate2 itemRoot 的 x 方向位移
     */
    private static void animateFlip(final View operateLayout, final View operateBtn,
        final View itemRoot, float translate1, float translate2) {
        // 翻转操作按钮布局
        final ObjectAnimator flipInOperate = ObjectAnimator.ofFloat(operateLayout,
                "translationX", new float[]{0.0F, translate1});
        // One repeat in reverse mode (2) makes each layout slide out and come back to 0, taking
        // 100ms each way and 200ms in total.
        flipInOperate.setRepeatCount(1);
        flipInOperate.setRepeatMode(2);
        flipInOperate.setDuration(100L);

        // 旋转左上角按钮
        ObjectAnimator rotateBtn = ObjectAnimator.ofFloat(operateBtn, "rotation", new float[]{0.0F, 180.0F});
        rotateBtn.setDuration(100L);

        // 翻转主卡片布局
        final ObjectAnimator flipOutItemRoot = ObjectAnimator.ofFloat(itemRoot,
                "translationX", new float[]{0.0F, translate2});
        flipOutItemRoot.setRepeatCount(1);
        flipOutItemRoot.setRepeatMode(2);
        flipOutItemRoot.setDuration(100L);

        // The three animators start separately at the same moment, not as a set. The rotation ends
        // after 100ms, while the two slides end after 200ms.
        rotateBtn.start();
        flipInOperate.start();
        flipOutItemRoot.start();

        rotateBtn.addListener(new AnimatorListenerAdapter() {
            // 动画开始
            @Override
            public void onAnimationStart(Animator animator) {
                operateBtn.setEnabled(false);
            }

            // 动画结束
            @Override
            public void onAnimationEnd(Animator animator) {
                // Rotation goes back to 0 after reaching 180, so every flip starts from the same
                // orientation.
                operateBtn.setEnabled(true);
                operateBtn.setRotation(0);
            }
        });
    }

    /**
     * 移动动画，结束后隐藏view
     * @param view 动画view
     * @param startX 起始x坐标
     * @param startY 起始y坐标
     * @param endX 终点x坐标
     * @param endY 终点y坐标
     */
    public static void animateMove(final View view, int startX, int startY, int endX,
                                     int endY) {
        // Both axes run together for 1000ms. Only the y movement uses AnticipateInterpolator, so
        // it first pulls back past startY before heading to endY; x moves with the default
        // interpolator.
        ObjectAnimator property1 = ObjectAnimator.ofFloat(view, "translationX", new float[]{startX, endX})
                .setDuration(1000L);
        ObjectAnimator property2 = ObjectAnimator.ofFloat(view, "translationY", new float[]{startY, endY})
                .setDuration(1000L);
        property2.setInterpolator(new AnticipateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(property1, property2);

        // The listener is attached before start. INVISIBLE at the end keeps the view's layout
        // space.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // 动画开始
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            // 动画结束
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.INVISIBLE);
            }
        });

        animatorSet.start();
    }

    /**
     * 淡入动画
     *
     * @param view 动画view
     * @param duration 淡入时长
     */
    public static void fadeIn(final View view, int duration) {
        // Visibility is set before alpha runs from 0 to 1, so a view left GONE by fadeOut shows
        // again.
        view.setVisibility(View.VISIBLE);
        Logger.debug("anim mGoTopBtn visible");

        ObjectAnimator flyInAlpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
        flyInAlpha.setDuration(duration);
        flyInAlpha.start();
        flyInAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }
        });
    }

    /**
     * 淡出动画
     *
     * @param view 动画目标view
     * @param duration 淡出时长
     */
    public static void fadeOut(final View view, int duration) {
        ObjectAnimator flyOutAlpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        flyOutAlpha.setDuration(duration);
        flyOutAlpha.start();
        flyOutAlpha.addListener(new AnimatorListenerAdapter() {
            // 动画开始
            @Override
            public void onAnimationStart(Animator animator) {
                view.setEnabled(false);
            }

            // 动画结束
            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the view leaves layout with GONE and is re-enabled, so a later fadeIn
                // shows a view that accepts input.
                view.setVisibility(View.GONE);
                view.setEnabled(true);
                Logger.debug("anim mGoTopBtn gone");
            }
        });
    }

    /**
     * 播放逐帧动画
     *
     * @param imageView 显示动画的控件
     * @param resId 动画资源id
     */
    public static void playFrameAnimation(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
        // Only an AnimationDrawable is started; any other resource is simply shown.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * 停止逐帧动画
     *
     * @param imageView 显示动画的控件
     * @param resId 停止后使用的资源id
     */
    public static void stopFrameAnimation(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        // The running animation is stopped before the image is replaced with resId. A null view
        // does nothing.
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getDrawable();
            animationDrawable.stop();
        }
        imageView.setImageResource(resId);
    }

    /**
     * 上下滑动动画
     *
     * @param view 需要移动的view
     * @param isUp 上滑还是下滑
     */
    public static void slideVertically(final View view, final boolean isUp) {
        if (view == null) {
            return;
        }
        try {
            // Posting moves the height lookup and the animation to a later run of the view's
            // message queue instead of doing them inside this call.
            view.post(new Runnable() {
                @Override
                public void run() {
                    int viewHeight = ViewUtils.getViewHeight(view);
                    // Up moves from one view height below to 0, and down moves from 0 to one
                    // height below. With a height of 120, up runs 120 to 0 and down runs 0 to 120.
                    int startY = isUp ? viewHeight : 0;
                    int toY = isUp ? 0 : viewHeight;
                    ObjectAnimator upPropertyAnimator = ObjectAnimator
                            .ofFloat(view, "translationY", new float[]{startY, toY});
                    upPropertyAnimator.setDuration(300L);
                    upPropertyAnimator.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渐变并从下上滑
     *
     * @param view 需要移动的view
     */
    public static void fadeSlideIn(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view,
                "translationY", new float[]{ViewUtils.getViewHeight(view), 0.0F});
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{0.0F, 1.0F});
        AnimatorSet inAnimatorSet = new AnimatorSet();
        inAnimatorSet.playTogether(slideIn, fadeIn);
        // The duration set on the AnimatorSet applies to both children, so the slide and the fade
        // each last 330ms. Unlike slideUpIn, this does not change visibility.
        inAnimatorSet.setDuration(330L);
        inAnimatorSet.start();
    }
}
