/*
 * Binds one feed article card: a title, a thumbnail, an optional tag label, a single counter line
 * and a single time line. bind fills the views that initViews looked up, and it shows or hides
 * each counter and time view on every call so state from an earlier bind does not linger. The
 * counter line prefers the view count and falls back to participants. The time line shows a
 * highlighted video count when aType is 16 and a countdown built from the end time otherwise.
 * HotActivityHolder reuses all of this with its own layout.
 */
package com.baidu.translate.feed.holder;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.translate.feed.R;

/**
 * Feed图文文章类型Holder
 */
class ArticleHolder2 extends FeedCardHolder {

    private ImageView thumbImage;
    private TextView titleText;
    private TextView labelText;
    private TextView viewCountText;
    private TextView timeText;

    ArticleHolder2(LayoutInflater inflater, ViewGroup container) {
        this(inflater.inflate(R.layout.feed_item_dub_gray, container, false));
    }

    /**
     * Lets a subclass supply its own inflated layout; that layout goes through the same final
     * initViews and bind, so it needs the same view ids.
     */
    ArticleHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected final void initViews() {
        thumbImage = (ImageView) findView(R.id.feed_item_thumb_image);
        labelText = (TextView) findView(R.id.feed_item_label_text);
        titleText = (TextView) findView(R.id.feed_item_title_text);
        viewCountText = (TextView) findView(R.id.feed_item_view_count);
        timeText = (TextView) findView(R.id.feed_item_time_text);
    }

    @Override
    protected final void bind(DailyPicksData data, int position) {
        titleText.setText(data.getBody());
        loadImage2(thumbImage, pickImageUrl(data));

        if (TextUtils.isEmpty(data.getTagText())) {
            labelText.setVisibility(View.GONE);
        } else {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(data.getTagText());
        }

        final TextView viewCountText = this.viewCountText;
        Integer viewCount = data.getViewCount();
        // Null and zero both count as no views, e.g. a count of 0 hides the text and hands over to
        // the participants check below.
        if (viewCount != null && viewCount > 0) {
            viewCountText.setVisibility(View.VISIBLE);
            viewCountText.setText(viewCountText.getResources().getString(R.string.feed_article_view_count, formatCount(viewCount)));
        } else {
            viewCountText.setVisibility(View.GONE);
        }
        // 没有浏览数时展示参与人数
        if (viewCountText.getVisibility() != View.VISIBLE) {
            // Runs only when the visibility set just above is not VISIBLE, so participants appear
            // only when no positive view count was shown.
            Integer participants = data.getParticipants();
            if (participants != null && participants > 0) {
                viewCountText.setVisibility(View.VISIBLE);
                viewCountText.setText(viewCountText.getResources().getString(R.string.feed_activity_participate_count, formatCount(participants)));
            } else {
                viewCountText.setVisibility(View.GONE);
            }
        }

        if (data.getAType() != null && data.getAType() == 16) {
            final TextView timeText = this.timeText;
            Integer videoCount = data.getVideoCount();
            if (videoCount != null && videoCount > 0) {
                timeText.setVisibility(View.VISIBLE);

                final Resources resources = timeText.getResources();
                final String string = resources.getString(R.string.feed_video_video_count, formatCount(videoCount));
                final String key = String.valueOf(videoCount);
                // The highlight target is the raw digits, while the text was built with
                // formatCount; if those digits do not appear in it, indexOf gives -1 and the plain
                // string is shown instead.
                final int index = string.indexOf(key);

                if (index >= 0) {
                    // 视频数量以白色高亮
                    SpannableString countSpan = new SpannableString(string);
                    ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Color.WHITE);

                    // Covers exactly the count's characters, e.g. for 12 found at index 5 the span
                    // runs from 5 up to but not including 7.
                    countSpan.setSpan(textColorSpan, index, key.length() + index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    timeText.setText(countSpan);
                } else {
                    timeText.setText(string);
                }
            } else {
                timeText.setVisibility(View.GONE);
            }

        } else {
            final TextView timeText = this.timeText;
            if (TextUtils.isEmpty(data.getEndTime())) {
                timeText.setVisibility(View.GONE);
            } else {
                // The countdown text may still come back empty, which hides the view the same way
                // as a missing end time.
                final CharSequence leftTimeText = buildCountdownText(timeText.getContext(), data, -1);
                if (TextUtils.isEmpty(leftTimeText)) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(leftTimeText);
                }
            }
        }
    }
}
