/*
 * Fills a daily-reading card that uses the ordinary list layout. The card shows the body as title,
 * an optional detail as subtitle, a thumbnail one third of the list width, day and month texts,
 * and a row of labels. The parent passed to the constructor is kept so that each bind can size the
 * image from the list's measured width before loading it.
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
 * 与一般卡片样式一样的跟读卡片Holder
 *
 */
public final class DailyReadingNormalHolder extends FeedCardHolder {
    private ViewGroup container;
    private TextView titleText;
    private TextView subTitleText;
    private FlowLayout labelsLayout;
    private ImageView thumbImage;
    private TextView dubDayText;
    private TextView dubMonthText;

    /**
     * The list the holder was inflated into. fitImageWidth reads its measured width and falls back
     * to the screen width while it is still unmeasured.
     */
    private ViewGroup parent;

    DailyReadingNormalHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.feed_item_daily_reading_normal, parent, false));

        this.parent = parent;
    }

    @Override
    protected final void initViews() {
        container = findView(R.id.feed_item_title_layout);
        titleText = findView(R.id.feed_item_title_text);
        subTitleText = findView(R.id.feed_item_sub_title_text);
        labelsLayout = findView(R.id.feed_item_labels_flow_layout);
        thumbImage = findView(R.id.feed_item_thumb_image);
        dubDayText = findView(R.id.feed_item_dub_day_text);
        dubMonthText = findView(R.id.feed_item_dub_month_text);
    }

    @Override
    protected final void bind(DailyPicksData item, int position) {
        titleText.setText(item.getBody());
        if (TextUtils.isEmpty(item.getDetail())) {
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(item.getDetail());
        }

        // The width is set first because matchMinHeight takes the image's view width times its
        // ratio. The title area then gets at least the image's height.
        fitImageWidth(thumbImage, parent);
        matchMinHeight(thumbImage, container);

        // 图片优先使用ThumbUrl
        String thumbUrl = TextUtils.isEmpty(item.getThumbUrl()) ?
                item.getCoverUrl() : item.getThumbUrl();
        loadImage2(thumbImage, thumbUrl);

        dubDayText.setText(item.getPassageDayOfMonth());
        dubMonthText.setText(DailyPicksData.getPassageMonth(true, item.getAdate(), item.getPassageId()));

        labelsLayout.removeAllViews();
        // 收藏界面显示时间
        if ("content_fav".equals(sourceTag)) {
            String updateTimeText = item.getStartTime();
            if (!TextUtils.isEmpty(updateTimeText)) {
                addLabel(labelsLayout, updateTimeText);
            }
        }
        // 除此之外的标签、统计信息显示
        addTagLabels(labelsLayout, item);
    }
}
