/*
 * Shows a fixed sequence of four full-page pictures in a ViewPager, one drawable per page.
 */
package com.baidu.baidutranslate.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.ViewUtil;

/**
 * 猜你捡词Pager Adapter
 */
public class PickWordAdapter extends PagerAdapter {
    /**
     * The page count and page order both come from this array, so adding or reordering drawables
     * here changes the pager directly.
     */
    private static final int[] pageImages = new int[]{
            R.drawable.pick_word_1, R.drawable.pick_word_2,
            R.drawable.pick_word_3, R.drawable.pick_word_4
    };

    @Override
    public int getCount() {
        return pageImages.length;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so identity comparison is
     * enough to match a view to its page.
     */
    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflating with a null parent keeps the view unattached until addView below.
        final View pageView = inflater.inflate(R.layout.item_pick_word_pager, null);
        ImageView pageImageView = (ImageView) ViewUtil.findView(pageView, R.id.pick_word_image);
        // position runs from 0 to getCount() - 1, so it always indexes within the array.
        pageImageView.setImageResource(pageImages[position]);

        container.addView(pageView, 0);
        return pageView;
    }
}
