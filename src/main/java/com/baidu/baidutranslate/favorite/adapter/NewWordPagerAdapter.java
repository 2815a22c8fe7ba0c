/*
 * Supplies a fixed 100 identical pages, each a fresh inflation of one item layout with no
 * per-position data. The nested transformer shrinks each page by how far its center sits from the
 * pager's visible center.
 */
package com.baidu.baidutranslate.favorite.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;

/**
 * 单词本adapter
 * 
 */
public class NewWordPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;

	public NewWordPagerAdapter(android.content.Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Fixed count; no data backs it, and every position renders the same layout.
		return 100;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Passing the container supplies layout params, while attachToRoot false avoids attaching
		// here; the explicit addView below does that.
		View item = inflater.inflate(R.layout.item_new_word_pager, container,
				false);
		container.addView(item);
		return item;
	}

	public static class ZoomOutPageTransformer implements
			ViewPager.PageTransformer {
		private int offsetFactor;

		@Override
		public void transformPage(View view, float position) {
			if (viewPager == null) {
				viewPager = (ViewPager) view.getParent();
			}
			// Pixel offset of this page's center from the pager's visible center, taking the
			// current scroll into account.
			int left = view.getLeft() - viewPager.getScrollX()
					+ view.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth()
					/ 2;
			float scaleRatio = 0.18f;
			// Example: for a 1000px pager with a page 500px right of center, this is 500 * 0.18 /
			// 1000 = 0.09, so scale becomes 0.91.
			float right = left * scaleRatio / viewPager.getMeasuredWidth();
			float scale = 1 - Math.abs(right);
			// Scale drops to 0 or below only when the page is about 5.6 pager widths from center;
			// such pages are left untouched.
			if (scale > 0) {
				view.setScaleX(scale);
				view.setScaleY(scale);
				view.setTranslationX(-offsetFactor * right);
			}
		}

		/**
		 * Taken lazily from the parent of the first transformed page and reused on later calls.
		 */
		private ViewPager viewPager;
	}
}
