/*
 * Takes page titles from the pic_cats string array; every page body is the same empty inflated
 * layout, so pages differ only in their titles.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;

/**
 * 收藏页-图片收集分类数据
 */
public class PicCatPargerAdapter extends PagerAdapter {

    private String[] categories;
    private LayoutInflater inflater;

    public PicCatPargerAdapter(Context context) {
        Resources resources = context.getResources();
        this.categories = resources.getStringArray(R.array.pic_cats);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the number of entries in the string array.
        return categories == null ? 0 : categories.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A key that is not a View is ignored, not cast.
        if(object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated against the container for layout params but not attached, since addView
        // follows.
        View view = inflater.inflate(R.layout.empty_layout, container, false);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The pager only asks for positions below getCount, so the array is indexed directly.
        return categories[position];
    }
}
