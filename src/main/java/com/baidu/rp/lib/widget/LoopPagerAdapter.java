/*
 * Wraps another PagerAdapter so that a pager can scroll in a loop. With two or more real pages, it
 * adds one extra position at each end: the first position shows the last real page and the last
 * position shows the first real page. Views are added to and removed from the container here, and
 * identity decides which view belongs to which object.
 */
package com.baidu.rp.lib.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 *  @description 
 *  Simple implementation of PagerAdapter for display loop pager.
 */

public final class LoopPagerAdapter extends PagerAdapter {

	private PagerAdapter wrappedAdapter;
	
	public void setWrappedAdapter(PagerAdapter pagerAdapter) {
		wrappedAdapter = pagerAdapter;
	}
	
	@Override
	public int getCount() {
		// With 0 or 1 real pages, no padding positions are added. For example, 3 real pages give 5
		// positions (0 through 4).
		final int realCount = getRealCount();
		if (realCount <= 1) {
			return realCount;
		}
		return realCount + 2;
	}
	
	public int getRealCount() {
		if (null == wrappedAdapter) {
			return 0;
		}
		return wrappedAdapter.getCount();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			container.removeView((View) object);
		} else {
			super.destroyItem(container, position, object);
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = null;
		
		final int realCount = getRealCount();
		// A single page is not padded, so its position is passed through unchanged.
		if (realCount == 1) {
			item = wrappedAdapter.instantiateItem(container, position);
		} else { 
			// Maps padded positions back to real pages. With 3 real pages, position 0 maps to page
			// 2, position 4 maps to page 0, and positions 1 through 3 map to pages 0 through 2.
			if (position == 0) {
				item = wrappedAdapter.instantiateItem(container, realCount - 1);
			} else if (position == realCount + 1) {
				item = wrappedAdapter.instantiateItem(container, 0);
			} else {
				item = wrappedAdapter.instantiateItem(container, position - 1);
			}
		}
		
		if (null != item && item instanceof View) {
			final View v = (View) item;
			// Adds the view only when it has no parent, so a view the wrapped adapter already
			// attached is not added a second time.
			if (null == v.getParent()) {
				container.addView(v);
			}
		}
		return item;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
