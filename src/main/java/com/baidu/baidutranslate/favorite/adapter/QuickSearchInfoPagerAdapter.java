/*
 * Supplies three fixed quick-search help-image pages to a ViewPager. A page is inflated on demand
 * and added to the container, and the page view itself is the key object, so isViewFromObject
 * checks identity and destroyItem removes that view.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.R;

public final class QuickSearchInfoPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 3;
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
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Each of the three positions sets its own image on the shared page layout.
        View view = inflater.inflate(R.layout.item_function_main_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.function_main_image);
        if (position == 0) {
            imageView.setImageResource(R.drawable.function_quick_search_info1);
        }
        if (position == 1) {
            imageView.setImageResource(R.drawable.function_quick_search_info2);
        }
        if (position == 2) {
            imageView.setImageResource(R.drawable.function_quick_search_info3);
        }
        // Added to the container and returned, since the pager hands this same view back to
        // destroyItem.
        container.addView(view);
        return view;
    }

}
