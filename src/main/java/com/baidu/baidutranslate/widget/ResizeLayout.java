/*
 * A LinearLayout that infers the soft keyboard's state from changes in its own height. If the
 * height shrinks by more than the threshold, the keyboard counts as shown; if it grows by more
 * than the threshold, it counts as hidden. onSizeChanged updates keyboardVisible and posts the
 * matching callback to the single registered OnKeyboardChangeListener. setOnResizeListener
 * installs a listener that maps shown to enterEditMode and hidden to exitEditMode.
 */
package com.baidu.baidutranslate.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.rp.lib.util.DisplayUtils;
import com.baidu.rp.lib.util.LogUtils;

/**
 * 用于检测键盘弹出/收回
 * 
 */
public class ResizeLayout extends LinearLayout {

	/** 键盘是否可见 */
	private boolean keyboardVisible = false;
	
	/** 检测键盘是否弹出的阈值 */
	private int keyboardThreshold;
	
	private OnKeyboardChangeListener keyboardListener;
	
	public ResizeLayout(Context context) {
		super(context);
		init();
	}
	
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@SuppressLint("NewApi")
	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// 100 dp converted to pixels; height changes of this size or smaller are ignored.
		keyboardThreshold = DisplayUtils.dp2px(getContext(), 100);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh == 0) {
			// No need to run logic below on first layout.
			return;
		}
		// With a 300 px threshold, going from 700 to 1200 reports hidden and going from 1200 to
		// 700 reports shown; a change of exactly 300 reports nothing and leaves keyboardVisible
		// unchanged.
		if (h - oldh > keyboardThreshold) {
			// Calculated the keyboard is hidden
			LogUtils.debug("键盘收起");
			keyboardVisible = false;
			if (keyboardListener != null) {
				// Posting runs the callback on a later message-queue pass instead of inside the
				// size-change callback.
				post(new Runnable() {
					@Override
					public void run() {
						keyboardListener.onKeyboardHidden();
						
					}
				});
			}
		} else if (oldh - h > keyboardThreshold) {
			// Calculated the keyboard is shown
			LogUtils.debug("键盘弹出");
			keyboardVisible = true;
			if (keyboardListener != null) {
				post(new Runnable() {
					@Override
					public void run() {
						keyboardListener.onKeyboardShown();
					}
				});
			}
		}
	}
	
	/**
	 * 判断键盘是否弹出
	 */
	public boolean isKeyboardVisable() {
		return keyboardVisible;
	}
	
	/**
	 * 设置键盘状态改变监听器
	 */
	public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
		// Only one listener is kept, and setOnResizeListener replaces it as well.
		keyboardListener = listener;
	}
	
	public interface OnKeyboardChangeListener {
		public void onKeyboardShown();
		public void onKeyboardHidden();
	}

	/**
	 * 键盘弹出时进入编辑状态，收起时退出
	 */
	public void setOnResizeListener(final ResizeListener listener) {
		// The wrapped ResizeListener is captured in this anonymous listener; it is called once per
		// detected keyboard change.
		setOnKeyboardChangeListener(new OnKeyboardChangeListener() {
			@Override
			public void onKeyboardShown() {
				listener.enterEditMode();
			}

			@Override
			public void onKeyboardHidden() {
				listener.exitEditMode();
			}
		});
	}

}
