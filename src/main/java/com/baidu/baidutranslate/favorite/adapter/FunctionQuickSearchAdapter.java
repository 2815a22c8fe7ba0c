/*
 * Shows a fixed three-page introduction: each page inflates one shared image layout and sets one
 * of three drawables chosen by its position.
 */
package com.baidu.baidutranslate.favorite.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;

/**
 * 快词功能介绍adapter
 * 
 */
public class FunctionQuickSearchAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        // Must stay equal to the number of position branches in instantiateItem, otherwise pages
        // past the last branch keep the layout's default image.
        return 3;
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
        // Inflated with a null parent, so XML layout params on the root are dropped; the view is
        // added to the container just below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_function_main_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.function_main_image);
        if(position == 0) {
            imageView.setImageResource(R.drawable.function_quick_search_info1);
        }
        if(position == 1) {
            imageView.setImageResource(R.drawable.function_quick_search_info2);
        }
        if(position == 2) {
            imageView.setImageResource(R.drawable.function_quick_search_info3);
        }
        container.addView(view);
        return view;
    }
}
