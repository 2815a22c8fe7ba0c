/*
 * A square avatar container holding three stacked children: a pulsing background, the avatar icon
 * and a mask overlay. reset(), startAnimation() and showMask() each set the visibility of all
 * three, update the flag that isAnimating() returns, and cancel any running pulse. The running
 * AnimatorSet is stored as the background view's tag, which is how cancelAnimation later finds it.
 * onMeasure forces a square of the smaller requested side, with the icon and mask at five sixths
 * of it.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.interpolator.KeyframeInterpolator;
import com.baidu.baidutranslate.reading.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 打卡跟读用户头像容器
 */

public class PunchReadingUserIconView extends FrameLayout {
    /**
     * 背景框
     */
    private View backgroundView;
    /**
     * 图标
     */
    private ImageView iconView;
    /**
     * 蒙层
     */
    private View maskView;
    /**
     * 动画是否正在执行
     */
    private boolean animating;

    /**
     * 显示头像参数
     */
    private DisplayImageOptions displayOptions;

    public PunchReadingUserIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchReadingUserIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化容器
        removeAllViews();
        // Inflating with attachToRoot true adds the layout's views to this frame. removeAllViews
        // just before ensures no other children sit alongside them.
        View userContainer = LayoutInflater.from(getContext())
                .inflate(R.layout.view_punch_reading_user_icon, this, true);
        backgroundView = userContainer.findViewById(R.id.v_background);
        iconView = (ImageView) userContainer.findViewById(R.id.iv_icon);
        maskView = userContainer.findViewById(R.id.v_mask);
        // 初始化显示状态
        resetViews();
    }

    /**
     * 显示用户图标
     */
    public void setData(String path) {
        // The options are built lazily, once per view. A null or empty path shows the default
        // portrait, as set by showImageForEmptyUri.
        if (null == displayOptions) {
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.settings_default_portrait)
                    .showImageOnLoading(R.drawable.settings_default_portrait)
                    .showImageForEmptyUri(R.drawable.settings_default_portrait)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }
        ImageLoader.getInstance().displayImage(path, iconView, displayOptions);
    }

    /**
     * 显示本地资源图标
     */
    public void setData(int resId) {
        // Sets the local resource directly, without going through ImageLoader or displayOptions.
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    /**
     * 重置所有view
     */
    private void resetViews() {
        // 先将状态置为停止动画
        animating = false;
        // 动画背景不显示
        if (backgroundView != null) {
            backgroundView.setVisibility(INVISIBLE);
        }
        // 内容显示
        if (iconView != null) {
            iconView.setVisibility(VISIBLE);
        }
        // mask不显示
        if (maskView != null) {
            maskView.setVisibility(INVISIBLE);
        }
        // Cancelling comes after the visibility changes. It stops the pulse but leaves the
        // background's scale and alpha at whatever values they last had.
        cancelAnimation();
    }

    /**
     * 重置到初始状态
     */
    public final void reset() {
        resetViews();
    }

    /**
     * 启动背景动画
     */
    public final void startAnimation() {
        // 状态变为正在动画
        animating = true;
        // 动画背景显示
        if (backgroundView != null) {
            backgroundView.setVisibility(VISIBLE);
        }
        // 内容显示
        if (iconView != null) {
            iconView.setVisibility(VISIBLE);
        }
        // mask不显示
        if (maskView != null) {
            maskView.setVisibility(INVISIBLE);
        }
        // 开启动画
        cancelAnimation();
        if (null != backgroundView) {
            if (null != backgroundView) {
                KeyframeInterpolator scaleInterpolator = new KeyframeInterpolator();
                // Nine fraction keys, running from 0 to 2.5, pair one to one with nine scale
                // values between 0.93 and 1.01. The single interpolator is shared by scaleX and
                // scaleY, so both axes follow the same curve.
                scaleInterpolator.setFractions(
                        0f, 0.4f, 0.8f, 1.0f, 1.3f, 1.7f, 1.9f, 2.2f, 2.5f
                );
                scaleInterpolator.setValues(
                        1.0f, 0.93f, 0.96f, 0.98f, 1.01f, 0.94f, 0.96f, 0.94f, 1.0f
                );
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(backgroundView, "scaleX", 0f, 1f);
                scaleXAnimator.setInterpolator(scaleInterpolator);
                scaleXAnimator.setDuration(2500);
                // Repeating INFINITE keeps the pulse looping until cancelAnimation cancels the set
                // through the tag.
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(backgroundView, "scaleY", 0f, 1f);
                scaleYAnimator.setInterpolator(scaleInterpolator);
                scaleYAnimator.setDuration(2500);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                KeyframeInterpolator alphaInterpolator = new KeyframeInterpolator();
                // Four keys give alpha values of 0, 1, 1 and 0, so the background fades in, holds,
                // then fades out in each cycle.
                alphaInterpolator.setFractions(
                        0f, 0.3f, 2.2f, 2.5f
                );
                alphaInterpolator.setValues(
                        0f, 1f, 1f, 0f
                );
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f);
                alphaAnimator.setInterpolator(alphaInterpolator);
                alphaAnimator.setDuration(2500);
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
                animatorSet.setDuration(2500);
                animatorSet.start();
                // The tag is the only reference kept to the set. Clearing or replacing it would
                // leave cancelAnimation unable to stop the infinite loop.
                backgroundView.setTag(animatorSet);
            }
        }
    }

    /**
     * 显示蒙层
     */
    public final void showMask() {
        // 状态变为非动画中
        animating = false;
        // 动画背景不显示
        if (backgroundView != null) {
            backgroundView.setVisibility(INVISIBLE);
        }
        // 内容显示
        if (iconView != null) {
            iconView.setVisibility(VISIBLE);
        }
        // mask显示
        if (maskView != null) {
            maskView.setVisibility(VISIBLE);
        }
        // 停止动画
        cancelAnimation();
    }

    /**
     * 终止动画
     */
    private void cancelAnimation() {
        // 结束动画
        if (backgroundView != null && backgroundView.getTag() instanceof AnimatorSet) {
            try {
                ((AnimatorSet) backgroundView.getTag()).cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断动画是否执行
     */
    public final boolean isAnimating() {
        return animating;
    }

    /**
     * For example, specs sized 120 by 90 give minSize 90 and iconSize 90*5/6 = 75. The background
     * is then measured at 90x90, and the icon and mask at 75x75.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽高
        int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        minSize = Math.max(0, minSize);
        // 计算头像尺寸
        int iconSize = minSize * 5 / 6;
        iconSize = Math.max(0, iconSize);
        // 设置背景图尺寸
        if (backgroundView != null) {
            backgroundView.measure(
                    MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY)
            );
        }
        // 设置内容尺寸
        if (iconView != null) {
            iconView.measure(
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY)
            );
        }
        // 设置mask尺寸
        if (maskView != null) {
            maskView.measure(
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY)
            );
        }
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY)
        );
    }
}
