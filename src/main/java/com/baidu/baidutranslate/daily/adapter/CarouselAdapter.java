/*
 * Supplies the image pages of a carousel pager from a list of picks entries. Each page is
 * inflated, given its carousel image and a click handler that opens that entry, and added to the
 * container. The page view itself is the key object, which is why isViewFromObject compares by
 * identity and destroyItem removes that same view. setData does not notify, so callers refresh the
 * pager after changing the data.
 */
package com.baidu.baidutranslate.daily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.PicksDubData;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 精选轮播图滑动
 */
public final class CarouselAdapter extends PagerAdapter {

    private Context context;
    /**
     * 精选列表
     */
    private List<PicksDubData> data;

    private DisplayImageOptions imageOptions;

    public CarouselAdapter(Context context) {
        this.context = context;
        // Scales images exactly to the view and sets no placeholder images, unlike the list
        // adapter's options.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public final void setData(List<PicksDubData> data) {
        this.data = data;
    }

    @Override
    public final int getCount() {
        return (data == null ? 0 : data.size());
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // position must lie inside data; there is no bounds check.
        PicksDubData item = data.get(position);

        // A new view is inflated for every page; no page view is reused.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dub_picks_carousel_image, null);
        ImageView picksImage = (ImageView) ViewUtils.findView(view, R.id.picks_image);
        final String imageUrl = item.getCarouselImageUrl();
        ImageLoader.getInstance().displayImage(imageUrl, picksImage, imageOptions);
        // The lambda captures this page's item, so each page opens its own entry.
        view.setOnClickListener(v -> onItemClick(item, v));
        container.addView(view);
        return view;
    }

    private void onItemClick(PicksDubData item, View view) {
        DailyPicksDetailFragment.openPicks(context, item);
        Logger.logInfo("data video = " + item.getVideoUrl());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

}
