/*
 * An EditText that lets its own content scroll inside a scrolling parent. While the text is taller
 * than the view, a touch-down asks the parent not to intercept, so vertical drags scroll the text.
 * The parent gets its touches back once the text scroll reaches its top or its bottom. The bottom
 * limit is computed lazily: each text change raises a flag, and the next scroll change recomputes
 * the maximum scroll from the layout height, after the layout has caught up with the new text.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.widget.TextViewCompat;

/**
 * 带自动滚动功能的EditText<br/>
 * 
 * Description:this class is used
 * to manage scrollable edit text(mainly auto scroll when text is append)
 */
public class AutoScrollEditText extends EditText implements TextWatcher {

	private boolean pendingScroll = false;// 临时记录是否需要处理滚动
	private int maxScrollY;

	public AutoScrollEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registers itself as its own watcher so afterTextChanged can mark the cached scroll limit
		// as stale.
		addTextChangedListener(this);
	}

	public AutoScrollEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);

	}

	/**
	 * 临时屏蔽上级View拦截触摸事件<br/>
	 * 
	 * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final CharSequence text = getText();
		if (TextUtils.isEmpty(text)) {
			return super.onTouchEvent(event);
		}
		// How far the laid-out text exceeds the visible area, e.g. layout 500 + padding 20 - view
		// 300 = 220 pixels of scroll; zero or less means everything fits.
		int h = getLayout().getHeight() + getTotalPaddingTop()
				+ getTotalPaddingBottom() - getHeight();
		// Text that fits within the max line count and the view height needs no special handling,
		// so the parent may keep intercepting.
		if (getLineCount() <= TextViewCompat.getMaxLines(this) && h <= 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Requested only on ACTION_DOWN; the request holds for the gesture until
			// onScrollChanged releases it at an edge.
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int horiz, int vert, int oldHoriz,
			int oldVert) {
		super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
		// The limit is recomputed only when afterTextChanged has flagged a change; otherwise the
		// cached value is reused.
		if (pendingScroll) {
			int h = getLayout().getHeight() + getTotalPaddingTop()
					+ getTotalPaddingBottom() - getHeight();
			maxScrollY = h;
			pendingScroll = false;
		}
		// At the bottom (vert equals the cached limit) or the top (vert 0) the text can scroll no
		// further that way, so the parent may take over the drag again.
		if (vert == maxScrollY) {
			this.getParent().requestDisallowInterceptTouchEvent(false);
		} else if (vert == 0) {
			this.getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * 文本内容有更新<br/>
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 *      int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 文本内容即将更新<br/>
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 *      int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * 文本内容变化后, 标记在下次滚动时重新计算最大滚动距离<br/>
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		pendingScroll = true;
	}
}
