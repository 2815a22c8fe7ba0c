/*
 * Lists the operational activity banners on the home screen. Each row loads its item's banner
 * through Universal Image Loader with display options shared by all rows. A tap on a banner logs a
 * statistics event with the 1-based slot number, then opens the activity detail page for that
 * item. setPicks stores the list without refreshing, so the caller must notify the adapter.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 首页热门活动列表adapter
 */
public final class PicksActivityAdapter extends BaseAdapter {

    /** 上下文 */
    private Context context;

    /** 图片异步加载配置 */
    private DisplayImageOptions displayOptions;

    /** 列表数据 */
    private List<PicksActivityData> picks;

    /**
     * 构造器
     *
     * @param context
     */
    public PicksActivityAdapter(Context context) {
        this.context = context;
        // The options are built once and reused for every row. Images are cached in memory and on
        // disk, the default feed image is shown while loading, on failure or for an empty URL,
        // EXIF orientation is applied, and images are scaled exactly to the view.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.feed_default_image)
                .showImageOnLoading(R.drawable.feed_default_image)
                .showImageForEmptyUri(R.drawable.feed_default_image)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * 设置数据
     *
     * @param picks 数据
     */
    public void setPicks(List<PicksActivityData> picks) {
        this.picks = picks;
    }

    @Override
    public int getCount() {
        return picks == null ? 0 : picks.size();
    }

    @Override
    public Object getItem(int position) {
        return picks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_human_trans_activity, null);
        }

        final PicksActivityData data = picks.get(position);
        // A null entry returns the row untouched, so a recycled row keeps the banner and click
        // handler of the item it last showed.
        if (data == null) {
            return convertView;
        }

        ImageView bannerImage = (ImageView) ViewUtil.findView(convertView, R.id.banner_image);
        ImageLoader.getInstance().displayImage(data.getBannerUrl(), bannerImage, displayOptions);

        // The listener is replaced on each bind so a click refers to this row's position and data
        // rather than a recycled row's.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick(position, data, v);
            }
        });

        return convertView;
    }

    private void onBannerClick(int position, PicksActivityData data, final View v) {
        // The slot number is position plus one; the first banner logs the suffix "1", the third
        // "3".
        StatService.onEvent(context, "human_oper", "[人翻]首页各个运营位的点击次数 " + String.valueOf(position + 1));
        ActivityDetailFragment.start(context, data);
    }
}
