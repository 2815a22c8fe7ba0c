/*
 * Shows a feed card with a title, optional detail text, up to three thumbnails and tag labels. The
 * single image string from pickImageUrl holds several URLs joined by "|". bind splits that string
 * and spreads the parts over three fixed image views, hiding the unused slots.
 */
package com.baidu.translate.feed.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.rp.lib.widget.FlowLayout;
import com.baidu.translate.feed.R;

/**
 * 三图图文流
 */
final class ThreeImagesHolder extends FeedCardHolder {
    private TextView titleText;
    private TextView subTitleText;
    private View thumbImageLayout;
    private ImageView thumbImage1;
    private ImageView thumbImage2;
    private ImageView thumbImage3;
    private FlowLayout labelsFlowLayout;

    ThreeImagesHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.feed_item_3_images, parent, false));
    }

    @Override
    protected final void initViews(){
        titleText = (TextView) findView(R.id.feed_item_title_text);
        subTitleText = (TextView) findView(R.id.feed_item_sub_title_text);
        thumbImageLayout = findView(R.id.feed_item_thumb_image_layout);
        thumbImage1 = (ImageView) findView(R.id.feed_item_thumb_image_1);
        thumbImage2 = (ImageView) findView(R.id.feed_item_thumb_image_2);
        thumbImage3 = (ImageView) findView(R.id.feed_item_thumb_image_3);
        labelsFlowLayout = (FlowLayout) findView(R.id.feed_item_labels_flow_layout);
    }

    @Override
    protected final void bind(DailyPicksData data, int position) {

        // 标题
        titleText.setText(buildTitleSpan(data));

        // 描述文本
        if (TextUtils.isEmpty(data.getDetail())) {
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(data.getDetail());
        }

        // 图片列表
        String imageUrl = pickImageUrl(data);
        if (TextUtils.isEmpty(imageUrl)) {
            // An empty or null image string hides the whole thumbnail row.
            thumbImageLayout.setVisibility(View.GONE);

        } else {
            thumbImageLayout.setVisibility(View.VISIBLE);

            // split takes a regular expression, so the pipe must be escaped. For example, "a|b"
            // gives two parts, so images 1 and 2 load and image 3 turns invisible.
            String[] split = imageUrl.split("\\|");
            // The length can still be zero: a string made only of pipes splits to an empty array,
            // because trailing empty strings are dropped.
            if (split.length > 0) {
                thumbImage1.setVisibility(View.VISIBLE);
                loadImage2(thumbImage1, split[0]);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the remaining images stay
                // in their fixed positions.
                thumbImage1.setVisibility(View.INVISIBLE);
            }
            if (split.length > 1) {
                thumbImage2.setVisibility(View.VISIBLE);
                loadImage2(thumbImage2, split[1]);
            } else {
                thumbImage2.setVisibility(View.INVISIBLE);
            }
            if (split.length > 2) {
                thumbImage3.setVisibility(View.VISIBLE);
                loadImage2(thumbImage3, split[2]);
            } else {
                thumbImage3.setVisibility(View.INVISIBLE);
            }
        }

        // Label标签
        labelsFlowLayout.removeAllViews();
        // The old labels are removed first because a recycled holder keeps the previous item's
        // labels.
        addTagLabels(labelsFlowLayout, data);
    }
}
