/*
 * Plays a looping slide on an entrance view along its parent, in the direction matching a given
 * rotation. The constructor hides the view; animateToRotation shows, sizes and rotates it, cancels
 * any earlier animator and starts a new one moving x and y between two points every two seconds
 * without end; hide cancels the animator and hides the view again.
 */
package com.baidu.baidutranslate.pic.util;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.rp.lib.util.ViewUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

/**
 * OCR识别结果入口处的动画效果控制器
 *
 */
public final class ResultEntranceAnimator {
    private View view;          // 入口view
    private ObjectAnimator animator;     // 动画

    public ResultEntranceAnimator(View view) {
        this.view = view;
        // 隐藏视图
        this.view.setVisibility(View.INVISIBLE);
    }

    /**
     * 执行动画效果
     *
     * @param rotation 动画旋转角度
     */
    public void animateToRotation(int rotation) {
        // 显示视图
        view.setVisibility(View.VISIBLE);

        // The view's parent must be a ViewGroup, or this cast throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        int parentWidth = ViewUtils.getWidth(parent);
        int parentHeight = ViewUtils.getHeight(parent);
        int viewHeight = ViewUtils.getHeight(view);

        // A rotation other than 0, 90 or 270 leaves all four at 0, so the animator runs but the
        // view stays put.
        float fromX = 0, toX = 0, fromY = 0, toY = 0;
        if (rotation == 0) {
            // 竖屏, 旋转角度为0, 根据父布局的大小和控件的高度处理位置
            ViewUtils.setWidth(view, parentWidth);
            fromX = 0;
            toX = 0;
            fromY = 0;
            toY = parentHeight - viewHeight;
        } else if (rotation == 90) {
            // 反向横屏, 根据控件的大小处理控件位置
            ViewUtils.setWidth(view, parentHeight);
            // With parent 1080x1920 and view height 200, x runs from 1080 − 1060 = 20 to −860
            // while y stays at 860; 270 runs the same x values in reverse.
            fromX = parentWidth - (parentHeight + viewHeight) / 2;
            toX = -(parentHeight - viewHeight) / 2;
            fromY = (parentHeight - viewHeight) / 2;
            toY = (parentHeight - viewHeight) / 2;
        } else if (rotation == 270) {
            // 横屏, 根据控件的大小处理控件位置
            ViewUtils.setWidth(view, parentHeight);
            fromX = -(parentHeight - viewHeight) / 2;
            toX = parentWidth - (parentHeight + viewHeight) / 2;
            fromY = (parentHeight - viewHeight) / 2;
            toY = (parentHeight - viewHeight) / 2;
        }
        ViewHelper.setRotation(view, rotation);

        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("x", new float[] {fromX, toX});
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("y", new float[] {fromY, toY});
        // Cancelled first so repeated calls never leave two animators driving the same view.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] {
            pvhX1, pvhY1
        });
        // 循环播放位移动画
        animator.setDuration(2000L);
        // Repeat mode 1 is restart and count −1 is infinite, so each cycle jumps back to the start
        // until cancel.
        animator.setRepeatMode(1);
        animator.setRepeatCount(-1);
        animator.start();
    }

    /**
     * 停止动画并隐藏视图
     */
    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        view.setVisibility(View.INVISIBLE);
    }
}
