/*
 * Shows a fixed three-page introduction: every page inflates the same image layout, and the pager
 * position picks which of three drawables it shows.
 */
package com.baidu.baidutranslate.favorite.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;

/**
 * 收词功能介绍适配器
 * 
 */
public class FunctionPickWordAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        // Fixed at 3 to match the three position branches in instantiateItem; a higher count would
        // leave extra pages with the layout's default image.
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
        // Inflated without a parent so the root's layout params from XML are not applied; the view
        // is attached to the container a few lines below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_function_main_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.function_main_image);
        if(position == 0) {
            imageView.setImageResource(R.drawable.function_pick_word_info1);
        }
        if(position == 1) {
            imageView.setImageResource(R.drawable.function_pick_word_info2);
        }
        if(position == 2) {
            imageView.setImageResource(R.drawable.function_pick_word_info3);
        }
        container.addView(view);
        return view;
    }
}
