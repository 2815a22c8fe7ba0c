/*
 * Fills a ListView-style list of activity entries, each with a banner image, a title line and an
 * end-time line. setData swaps the list without notifying, so callers refresh the adapter
 * afterwards. getView builds the title from the body, optionally prefixed by a tag with a styled
 * divider, and grays out entries whose end time has passed. Expiry and remaining time both parse
 * the end time and the server's current time with the same pattern, and fall back to the device
 * clock when no server time is given.
 */
package com.baidu.baidutranslate.daily.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.widget.ColorTextSpan;
import com.baidu.baidutranslate.widget.MarginTextAppearanceSpan;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 精选活动页adapter
 */
public final class ActivityCenterAdapter extends BaseAdapter {

    /**
     * 活动数据
     */
    private List<PicksActivityData> data;
    private Context context;
    /**
     * Shows the same default thumbnail while loading, on failure and for an empty URL, and caches
     * images in memory and on disk.
     */
    private DisplayImageOptions imageOptions;

    public ActivityCenterAdapter(Context context) {
        this.context = context;

        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.feed_default_thumb_image)
                .showImageOnLoading(R.drawable.feed_default_thumb_image)
                .showImageForEmptyUri(R.drawable.feed_default_thumb_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    public final void setData(List<PicksActivityData> data) {
        this.data = data;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return (data == null ? 0 : data.size());
    }

    @Override
    public final Object getItem(int position) {
        return getItemData(position);
    }

    public final PicksActivityData getItemData(int position) {
        // No bounds or null check: position must lie within the current list.
        return data.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row index doubles as the id, so ids do not follow an entry when the data changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Rows are reused through convertView; a new row is inflated without a parent, so the
            // layout root's own layout params are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_center_list, null);
        }

        PicksActivityData activityItem = data.get(position);
        // Views are looked up on every call because no holder is kept on the row.
        TextView titleText = (TextView) ViewUtils.findView(view, R.id.title_text);
        TextView detailText = (TextView) ViewUtils.findView(view, R.id.detail_text);
        ImageView bannerImage = (ImageView) ViewUtils.findView(view, R.id.banner_image);

        // An empty body hides the title entirely.
        if (TextUtils.isEmpty(activityItem.getBody())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(activityItem.getBodyTagText())) {
                titleText.setText(activityItem.getBody());
                // The color is set explicitly because the expired branch below grays this same
                // view, and a reused row would keep that gray.
                titleText.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                final String tagText = activityItem.getBodyTagText();
                StringBuilder stringBuilder = new StringBuilder();
                // Builds "tag | body"; tag "AB" and body "xyz" give "AB | xyz", with the tag at
                // 0–2, the divider at index 3 and the body from index 5.
                stringBuilder.append(tagText).append(" ").append("| ").append(activityItem.getBody());
                SpannableString textSpan = new SpannableString(stringBuilder.toString());
                //文字左右增加间隔
                MarginTextAppearanceSpan marginSpan = new MarginTextAppearanceSpan(context);
                textSpan.setSpan(marginSpan, 0, tagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int dividerStart = stringBuilder.indexOf("|");
                Logger.logInfo("dividerStart = " + dividerStart);
                //分割线
                TextAppearanceSpan grayTextSpan = new TextAppearanceSpan(context, R.style.feed_body_divider_text);
                textSpan.setSpan(grayTextSpan, dividerStart, dividerStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //判断是否过期
                final boolean isExpired = isExpired(activityItem.getEndTime(), activityItem.getServerCurrentTime());
                if (isExpired) {
                    //灰色字体
                    ColorTextSpan colorTextSpan = new ColorTextSpan(context.getResources().getColor(R.color.gray_cc));
                    textSpan.setSpan(colorTextSpan, 0, tagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextAppearanceSpan textSpan1 = new TextAppearanceSpan(context, R.style.finish_activity_body_gray_text);
                    // The body span starts two characters past the divider, skipping "| "; in the
                    // example it runs from index 5 to the end.
                    textSpan.setSpan(textSpan1, dividerStart + 2, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    TextAppearanceSpan textSpan1 = new TextAppearanceSpan(context, R.style.activity_body_text);
                    textSpan.setSpan(textSpan1, dividerStart + 2, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleText.setText(textSpan);
            }
        }

        //显示活动banner图
        final String bannerUrl = activityItem.getBannerUrl();
        // An empty URL shows the default thumbnail configured in imageOptions.
        ImageLoader.getInstance().displayImage(bannerUrl, bannerImage, imageOptions);

        //显示活动结束文字，据结束时间为剩几天等等
        String endTime = activityItem.getEndTime();
        // Without an end time the detail line is hidden and the title color is left as set above.
        if (TextUtils.isEmpty(endTime)) {
            detailText.setVisibility(View.GONE);
        } else {
            final boolean isExpired = isExpired(endTime, activityItem.getServerCurrentTime());
            if (isExpired) {
                //灰色字体
                titleText.setTextColor(context.getResources().getColor(R.color.gray_cc));
                detailText.setTextColor(context.getResources().getColor(R.color.gray_cc));
                detailText.setText(R.string.activity_finished);
                detailText.setVisibility(View.VISIBLE);
            } else {
                detailText.setVisibility(View.VISIBLE);
                detailText.setTextColor(context.getResources().getColor(R.color.gray_99));
                //计算时间
                String exTime = formatRemainingTime(activityItem.getEndTime(), activityItem.getServerCurrentTime());
                detailText.setText(context.getString(R.string.expire_time, exTime));
            }
        }

        return view;
    }

    /**
     * 格式化距离活动结束时间
     */
    private static String formatRemainingTime(String endTime, String currentTime) {
        // Stays empty if parsing fails or no time remains.
        String time = "";
        // Both strings are parsed with this pattern in the default time zone; an empty
        // current-time string falls back to the device clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long currentMillis;
            if (TextUtils.isEmpty(currentTime)) {
                currentMillis = System.currentTimeMillis();
            } else {
                currentMillis = dateFormat.parse(currentTime).getTime();
            }
            long endMillis = dateFormat.parse(endTime).getTime();

            long usableMillis = endMillis - currentMillis;

            if (usableMillis > 0) {
                // 90,061,000 ms left gives days 1, hours 90,061,000 / 3,600,000 = 25 - 24 = 1,
                // minutes 1501 - 1440 - 60 = 1, so "1天1小时1分"; seconds are dropped.
                long days = usableMillis / (24 * 60 * 60 * 1000);
                time = String.valueOf(days);
                long hours = usableMillis / (60 * 60 * 1000) - days * 24;
                long minutes = (usableMillis / (60 * 1000)) - days * 24 * 60 - hours * 60;
                // Zero leading units are left out: 59 min 59 s left gives "59分", and less than a
                // minute gives "0分".
                if (days > 0) {
                    time = days + "天" + hours + "小时" + minutes + "分";
                } else if (hours > 0) {
                    time = hours + "小时" + minutes + "分";
                } else {
                    time = minutes + "分";
                }
            } else {
                // Zero or negative time left gives an empty string, which fits isExpired treating
                // zero as expired.
                time = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 判断活动是否过期
     */
    private static boolean isExpired(String endTime, String currentTime) {
        // Parses the same way as formatRemainingTime; returns true only when the end time is at or
        // before the current time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long currentMillis;
            if (TextUtils.isEmpty(currentTime)) {
                currentMillis = System.currentTimeMillis();
            } else {
                currentMillis = dateFormat.parse(currentTime).getTime();
            }
            long endMillis = dateFormat.parse(endTime).getTime();

            long usableMillis = endMillis - currentMillis;

            if (usableMillis <= 0) {
                return true;
            }
        } catch (Exception e) {
            // Any parse failure, including a null end time, ends here, and the entry is treated as
            // still running.
            e.printStackTrace();
        }
        return false;
    }
}
