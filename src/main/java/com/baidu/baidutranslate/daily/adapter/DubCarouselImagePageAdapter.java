/*
 * Pages a list of dub picks into a ViewPager as images. Each page is inflated from a layout, and
 * its carousel image URL is loaded through Universal Image Loader with one shared set of options.
 * Tapping a page opens that pick's detail screen. setItems replaces the list without notifying the
 * pager, so callers must call notifyDataSetChanged themselves. getCount treats a null list as
 * empty.
 */
package com.baidu.baidutranslate.daily.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.PicksDubData;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 轮播图片pageadapter
 */

public class DubCarouselImagePageAdapter extends PagerAdapter{

    private List<PicksDubData> items;
    private Context context;
    private DisplayImageOptions displayOptions;
    public DubCarouselImagePageAdapter(Context context) {
        this.context = context;
        // Built once and reused for every page. Images are cached in memory and on disk, rotated
        // according to EXIF and decoded with the EXACTLY scale type.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                // 设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public final void setItems(List<PicksDubData> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object returned by instantiateItem is the page's root view, so an identity
        // check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Depends on setItems having supplied a list. The pager only asks for positions below
        // getCount, which is 0 when the list is null.
        PicksDubData data = items.get(position);
        // Inflated with a null parent, so the layout's root is not attached here; it is added to
        // the container below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dub_picks_carousel_image, null);
        ImageView imageView = (ImageView) ViewUtil.findView(view, R.id.picks_image);

        String imgUrl = data.getCarouselImageUrl();
        ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);

        // The listener captures this page's data, so it keeps opening the same item even if the
        // list is replaced later.
        view.setOnClickListener(v -> {
            openDetail(data, v);
        });
        container.addView(view);
        return view;
    }

    private void openDetail(PicksDubData data, View view) {

        DailyPicksDetailFragment.openPicks(context, data);
        LogUtil.log("data video = " + data.getVideoUrl());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
