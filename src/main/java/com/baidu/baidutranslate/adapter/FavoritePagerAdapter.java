/*
 * Serves pre-built pages from a SparseArray of PagerItemView, adding each one's view when the
 * pager asks for it and removing it when it is paged away.
 */
package com.baidu.baidutranslate.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.widget.PagerItemView;

/**
 * 生词本ViewPager适配器
 *
 */
public class FavoritePagerAdapter extends PagerAdapter {

    /** pager页面 */
    private SparseArray<PagerItemView> views;
	
	public FavoritePagerAdapter(SparseArray<PagerItemView> views) {
        this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        // The position is used as the array key, so keys must run from 0 to size minus one; any
        // other key gives null here.
        View view = views.get(position).getView();
		container.addView(view);
		return view;
	}
}
