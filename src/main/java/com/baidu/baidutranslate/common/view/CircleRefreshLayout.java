/*
 * Hosts the pull-to-refresh indicator: a CircleRefreshView for the pull and spinning animations
 * and a TextView for hint messages, both inflated from one layout. Callers switch between three
 * modes. startRefreshing shows the frame-by-frame pull indicator driven by setPercent,
 * startRotating spins a still image, and showHint hides the indicator and shows text. getMode
 * reports the mode chosen last.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;

/**
 * 圆形下拉刷新器容器
 */

public class CircleRefreshLayout extends FrameLayout {

	/**
	 * These values are also written into CircleRefreshView's own state field, so both classes
	 * depend on the same numbers.
	 */
	static final int MODE_REFRESH = 1; //刷新模式，显示刷新小圆圈
	static final int MODE_ROTATE = 2;  //旋转模式，显示旋转的刷新小圆圈
	static final int MODE_HINT = 3;    //提示模式，显示提示文字
	
	private CircleRefreshView refreshView;
	private TextView refreshHintView;
	
	private int mode = MODE_REFRESH;
	
	public CircleRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CircleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * The views are looked up by id after inflation. A layout without them leaves the fields null,
	 * and each method below checks for null before using them.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.view_circle_refresh_layout, this);
		refreshView = (CircleRefreshView) findViewById(R.id.iv_circle_refresh);
		refreshHintView = (TextView) findViewById(R.id.tv_refresh_hint);
	}

	/**
	 * 显示下拉动画
	 */
	public final void showPullAnimation() {
		// Loads the frames, the frame count and the still image into the indicator. setPercent
		// cannot select frames until this has run.
		if (refreshView != null) {
			refreshView.prepareAnimation();
		}
	}
	
	/**
	 * 开始刷新，等待刷新图层返回数据
	 */
	public final void startRefreshing() {
		mode = MODE_REFRESH;
		if (refreshView != null) {
			refreshView.setVisibility(VISIBLE);
			// resetAnimation stops any rotation and rewinds the pull frames to frame 0.
			refreshView.resetAnimation();
		}
		if (refreshHintView != null) {
			refreshHintView.setVisibility(GONE);
		}
	}

	/**
	 * 开始旋转刷新，等待刷新图层返回数据
	 */
	public final void startRotating() {
		mode = MODE_ROTATE;
		if (refreshView != null) {
			refreshView.setVisibility(VISIBLE);
			refreshView.startRotation();
		}
		if (refreshHintView != null) {
			refreshHintView.setVisibility(GONE);
		}
	}

	/**
	 * 显示某个提示
	 * @param hintRes 提示文字资源 id
	 */
	public final void showHint(int hintRes) {
		mode = MODE_HINT;
		if (refreshView != null) {
			// Resetting before hiding stops any ongoing rotation, so the next pull starts from
			// frame 0.
			refreshView.resetAnimation();
			refreshView.setVisibility(GONE);
		}
		if (refreshHintView != null) {
			refreshHintView.setVisibility(VISIBLE);
			refreshHintView.setText(hintRes);
		}
	}
	
	public TextView getRefreshHintView() {
		return refreshHintView;
	}

	/**
	 * Passed on unchanged; the view only reacts while its own state is MODE_REFRESH.
	 */
	public void setPercent(float percent) {
		if (refreshView != null) {
			refreshView.setPercent(percent);
		}
	}
	
	public int getMode() {
		return mode;
	}
}
