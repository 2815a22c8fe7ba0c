/*
 * Supplies a ViewPager with pages that already exist. The page count comes from titles, and each
 * page is the view at the same index in views, added to the container on demand and removed when
 * paged out.
 */
package com.baidu.baidutranslate.arface.ui.capture.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ToolsCategoryPagerAdapter extends PagerAdapter {
    private ArrayList<String> titles;
    private List<View> views;

    public ToolsCategoryPagerAdapter(ArrayList<String> titles, List<View> views) {
        this.titles = titles;
        this.views = views;
    }

    @Override
    public int getCount() {
        // The count follows titles alone, so views must hold at least this many entries or
        // instantiateItem throws on views.get.
        return titles.size();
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
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The tag records which position the view was added for.
        view.setTag(position);

        return view;
    }

}
