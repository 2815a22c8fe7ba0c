/*
 * When the height spec is not EXACTLY, onMeasure measures every child currently added at the
 * pager's width with no height limit and turns the largest measured height into an EXACTLY spec
 * before ViewPager measures.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that, when its height is not fixed, takes the height of its tallest page.
 */
public class InflateViewPager extends ViewPager {

	public InflateViewPager(final Context context) {
		super(context);
	}

	public InflateViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			// With no children or only zero-height ones the original spec is kept, so an AT_MOST
			// 500 spec stays AT_MOST 500.
			if (height > 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
