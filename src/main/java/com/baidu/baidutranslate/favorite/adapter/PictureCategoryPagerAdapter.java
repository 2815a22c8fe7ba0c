/*
 * Feeds a ViewPager one page per picture category name, read from a string array resource, and
 * uses each name as that page's title. Every page is the same empty layout, added to the container
 * when instantiated and removed when destroyed, so pages supply only their titles.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.R;

public final class PictureCategoryPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private String[] picCategories;

    public PictureCategoryPagerAdapter(Context context) {
        picCategories = context.getResources().getStringArray(R.array.pic_cats);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return picCategories == null ? 0 : picCategories.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.empty_layout, container, false);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity because instantiateItem returns the inflated view itself
        // as the page key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return picCategories[position];
    }

}
