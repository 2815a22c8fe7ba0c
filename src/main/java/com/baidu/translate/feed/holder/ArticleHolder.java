/*
 * Shows an article card with a title, optional detail text, one thumbnail with a corner icon, and
 * tag labels. bind fills the card from DailyPicksData. bindExtra fills it from an ItemWrapper ad,
 * shows a fixed ad label in place of tags and reports the exposure. Both paths resize the
 * thumbnail against the list container and the title block, so a recycled holder is resized for
 * its new content.
 */
package com.baidu.translate.feed.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.ItemWrapper;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.FlowLayout;
import com.baidu.translate.feed.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 文章Holder
 */
final class ArticleHolder extends FeedCardHolder {
    private ViewGroup titleLayout;
    private TextView titleText;
    private TextView subTitleText;
    private FlowLayout labelsFlowLayout;
    private ImageView thumbImage;
    private ImageView thumbIcon;
    /**
     * The list container given at creation; it is kept only so applyThumbLayout can size the
     * thumbnail width.
     */
    private ViewGroup parent;

    ArticleHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.feed_item_article, parent, false));

        this.parent = parent;

        Logger.logInfo("LayoutInflater: " + inflater);
    }

    @Override
    protected final void initViews() {
        titleLayout = (ViewGroup) findView(R.id.feed_item_title_layout);
        titleText = (TextView) findView(R.id.feed_item_title_text);
        subTitleText = (TextView) findView(R.id.feed_item_sub_title_text);
        labelsFlowLayout = (FlowLayout) findView(R.id.feed_item_labels_flow_layout);
        thumbImage = (ImageView) findView(R.id.feed_item_thumb_image);
        thumbIcon = (ImageView) findView(R.id.feed_item_thumb_icon);
    }

    @Override
    protected final void bind(DailyPicksData data, int position) {

        // 标题
        titleText.setText(buildTitleSpan(data));

        // 描述文本
        if (TextUtils.isEmpty(data.getDetail())) {
            // GONE, not INVISIBLE, so an empty detail gives its space back to the title block.
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(data.getDetail());
        }

        // 单图图片
        String imageUrl = pickImageUrl(data);
        loadImage2(thumbImage, imageUrl);

        // 角标图片
        if (TextUtils.isEmpty(data.getSubIconUrl())) {
            // With no corner icon URL, the image type picks a built-in badge: "1" shows a play
            // icon, "2" shows a mic icon, and any other value, null included, hides the icon.
            String type = data.getImageType();
            if ("1".equals(type)) {
                thumbIcon.setVisibility(View.VISIBLE);
                thumbIcon.setImageResource(R.drawable.feed_item_article_play_icon);

            } else if ("2".equals(type)) {
                thumbIcon.setVisibility(View.VISIBLE);
                thumbIcon.setImageResource(R.drawable.feed_item_article_mic_icon);

            } else {
                thumbIcon.setVisibility(View.GONE);
            }
        } else {
            // A corner icon URL takes priority over the image type and is loaded directly into the
            // icon view.
            thumbIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getSubIconUrl(), thumbIcon);
        }

        // Label标签
        labelsFlowLayout.removeAllViews();
        // The labels are cleared first so tags from a recycled item do not pile up.
        addTagLabels(labelsFlowLayout, data);

        // 更新 Thumb布局（宽、高）
        applyThumbLayout();
    }

    /**
     * Any object gets the thumbnail resize. Only an ItemWrapper then overwrites the title, detail,
     * image, icon and labels.
     */
    @Override
    protected final void bindExtra(Object object) {

        // 更新 Thumb布局（宽、高）
        applyThumbLayout();

        if (object instanceof ItemWrapper) {
            ItemWrapper adItem = (ItemWrapper) object;
            titleText.setText(adItem.getTitle());

            // 描述文本
            if (TextUtils.isEmpty(adItem.getDescription())) {
                subTitleText.setVisibility(View.GONE);
            } else {
                subTitleText.setVisibility(View.VISIBLE);
                subTitleText.setText(adItem.getDescription());
            }

            // 单图图片
            String imageUrl = adItem.getImageUrl();
            loadImage2(thumbImage, imageUrl);

            // 角标
            thumbIcon.setVisibility(View.GONE);

            // Label标签
            labelsFlowLayout.removeAllViews();
            // An ad shows one fixed ad label in place of the item's tags.
            addLabel(labelsFlowLayout, getString(R.string.feed_ad));

            // The exposure is reported each time the ad is bound, with the card's root view passed
            // along.
            adItem.onItemExposed(itemView);
        }
    }

    /**
     * 更新Thumb/文章图片布局尺寸
     */
    private void applyThumbLayout() {
        // 更新图片布局宽、高
        fitImageWidth(thumbImage, parent);
        // The width is fitted against the list container, then the minimum height against
        // titleLayout. Both run on every bind because the new text can change the title block's
        // height.
        matchMinHeight(thumbImage, titleLayout);
    }
}
