/*
 * Fills a daily-reading card laid out as a large banner. The card shows the passage date split
 * into year, month and day, the body as its title, an optional tag label, a cover image and the
 * statistic labels from the base holder. The base constructor calls initViews once to look up the
 * views. After that, bindItem calls bind each time the holder is reused, so bind resets every view
 * it touches.
 */
package com.baidu.translate.feed.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.FlowLayout;
import com.baidu.translate.feed.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 每日跟读，Banner样式的Holder
 *
 */
final class DailyReadingBannerHolder extends FeedCardHolder {
    private ImageView bannerImage;
    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private TextView titleText;
    private TextView labelText;
    private FlowLayout labelsLayout;

    DailyReadingBannerHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.feed_item_daily_reading_banner, parent, false));
    }

    @Override
    protected final void initViews() {
        bannerImage = findView(R.id.feed_item_banner_image);
        yearText = findView(R.id.feed_item_year_text);
        monthText = findView(R.id.feed_item_month_text);
        dayText = findView(R.id.feed_item_day_text);
        titleText = findView(R.id.feed_item_title_text);
        labelText = findView(R.id.feed_item_label_text);
        labelsLayout = findView(R.id.feed_item_labels_flow_layout);
    }

    @Override
    protected final void bind(DailyPicksData item, int position) {
        yearText.setText(item.getPassageYear());
        monthText.setText(item.getPassageMonth());
        dayText.setText(item.getPassageDayOfMonth());

        titleText.setText(item.getBody());

        // The tag text goes in its own view here rather than in the flow layout. The view is
        // hidden when the text is empty, so a reused holder does not keep the previous card's tag.
        if (TextUtils.isEmpty(item.getTagText())) {
            labelText.setVisibility(View.GONE);
        } else {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(item.getTagText());
        }

        // The cover URL is preferred over the thumb URL, following pickImageUrl.
        String thumbUrl = pickImageUrl(item);
        Logger.logInfo("每日跟读图片url：" + thumbUrl);
        loadImage2(bannerImage, thumbUrl);

        // 缓存背景图到本地磁盘
        String backgroundUrl = item.getBackgroundUrl();
        // The background image is fetched ahead into the image loader's disk cache with no target
        // view. This only happens when no cached file exists for that URL, so later binds of the
        // same card do not request it again.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            File cacheFile = ImageLoader.getInstance().getDiskCache().get(backgroundUrl);
            if (cacheFile == null || !cacheFile.exists()) {
                ImageLoader.getInstance().loadImage(backgroundUrl, null);
            }
        }

        // A reused holder still holds the previous card's labels, so the layout is emptied before
        // addStatLabels adds new ones and sets its visibility.
        labelsLayout.removeAllViews();
        addStatLabels(labelsLayout, item);
    }
}
