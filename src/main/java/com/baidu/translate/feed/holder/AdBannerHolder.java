/*
 * Shows a promoted feed card with a title, one banner image and tag labels. The inflater
 * constructor uses the standard banner layout. The View constructor lets a subclass supply another
 * layout that has the same view ids.
 */
package com.baidu.translate.feed.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.rp.lib.widget.FlowLayout;
import com.baidu.translate.feed.R;

/**
 * 推广图文滑图
 */
class AdBannerHolder extends FeedCardHolder {
    private TextView titleText;
    private ImageView bannerImage;
    private FlowLayout labelsLayout;

    AdBannerHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.feed_item_ad_banner, parent, false));
    }

    /**
     * Takes an already inflated view so AdBigBannerHolder can reuse all binding with its own
     * layout.
     */
    AdBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected final void initViews(){
        // The layout must contain all three ids, because bind uses these fields without null
        // checks.
        titleText = (TextView) findView(R.id.feed_item_title_text);
        bannerImage = (ImageView) findView(R.id.feed_item_banner_image);
        labelsLayout = (FlowLayout) findView(R.id.feed_item_labels_layout);
    }

    @Override
    protected final void bind(DailyPicksData data, int position) {
        // 标题
        titleText.setText(buildTitleSpan(data));

        // Banner图片
        String imageUrl = pickImageUrl(data);
        loadImage2(bannerImage, imageUrl);

        // Label标签
        labelsLayout.removeAllViews();
        // The old labels are removed first because a recycled holder still carries the previous
        // item's labels.
        addTagLabels(labelsLayout, data);

    }

}
