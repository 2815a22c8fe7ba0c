/*
 * Draws the refresh indicator in one of two ways: as a pull-down frame animation whose frame
 * follows the pull percentage, or as a still image that rotates endlessly while refreshing.
 * prepareAnimation loads both drawables and the frame count, and resetAnimation returns to pull
 * mode at frame 0. startRotation switches to the spinning image, and setPercent selects frames
 * only in pull mode.
 */
package com.baidu.baidutranslate.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.baidu.baidutranslate.common.R;

public class CircleRefreshView extends AppCompatImageView {

	private AnimationDrawable refreshAnimation;
	private Drawable refreshingDrawable; // 刷新中的静止图片
	private int frameCount; // 帧数
	/**
	 * -1 never matches a real frame, so the next setPercent always selects a drawable.
	 */
	private int lastFrame = -1;
	/**
	 * Holds CircleRefreshLayout mode constants. It starts at 0, so setPercent does nothing until
	 * resetAnimation has run.
	 */
	private int state; // 1 是帧动画， 2是刷新中
	private ObjectAnimator rotateAnimator;

	public CircleRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 准备下拉帧动画及刷新中的图片资源
	 */
	public final void prepareAnimation() {
		// The drawables are loaded once and reused on later calls.
		if (refreshAnimation == null) {
			refreshAnimation = (AnimationDrawable) this.getResources().getDrawable(R.drawable.refresh_pull_down_anim);
			frameCount = refreshAnimation.getNumberOfFrames();
		}
		if (refreshingDrawable == null) {
			refreshingDrawable = this.getResources().getDrawable(R.drawable.refreshing_00061);
		}
		setImageDrawable(refreshAnimation);
	}
	
	public final void resetAnimation() {
		state = CircleRefreshLayout.MODE_REFRESH;
		lastFrame = -1;
		if (rotateAnimator != null) {
			rotateAnimator.end();
			rotateAnimator.cancel();
		}
		setImageDrawable(refreshAnimation);
		if (refreshAnimation != null) {
			refreshAnimation.stop();
		}
		// Because lastFrame was just reset to -1, this always selects frame 0.
		setPercent(0);
	}
	
	/**
	 * 设置为旋转状态，外部启动刷新任务，这里只显示一个旋转的图片
	 */
	public final void startRotation() {
		state = CircleRefreshLayout.MODE_ROTATE;
		setImageDrawable(refreshingDrawable);
		if (rotateAnimator == null) {
			// The animator is built once, and the settings below are applied again on each call. A
			// full turn takes 350 ms with linear timing and repeats until resetAnimation ends it.
			rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 359);
		}
		rotateAnimator.setDuration(350);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.start();
	}

	/**
	 * @param percent 下拉百分比，0~100
	 */
	public void setPercent(float percent) {
		// Maps 0 to 100 onto frame indexes 0 to frameCount - 1. E.g. with 31 frames, 50 gives
		// (int)(0.5 * 30) = 15 and 100 gives 30.
		int pullingFrame = (int) (percent / 100f * (frameCount -1));
		if (state == CircleRefreshLayout.MODE_REFRESH) { //正在拉动图层的状态
			// Skips selecting again when the pull has not moved into a new frame.
			if (pullingFrame != lastFrame) {
				if (refreshAnimation != null) {
					refreshAnimation.selectDrawable(pullingFrame);
				}
				lastFrame = pullingFrame;
			}
			return;
		}
	}
}
