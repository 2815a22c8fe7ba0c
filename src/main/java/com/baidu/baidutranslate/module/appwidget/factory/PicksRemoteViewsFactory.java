/*
 * Supplies the rows of the widget's picks collection from the daily picks response cached in
 * TranslatePrefs. onDataSetChanged parses that cache and keeps only non-null items of type 2;
 * getCount and getViewAt read the filtered list. Each row shows a styled "tag | body" title, the
 * detail text, praise and share counts, an optional image with a video or audio badge and an
 * optional colored tag. Tapping a row fills in an intent carrying the item.
 */
package com.baidu.baidutranslate.module.appwidget.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class PicksRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    /**
     * Null until the first onDataSetChanged; getCount reports that as zero rows.
     */
    private List<DailyPicksData> picksList;
    private Intent intent;

    public PicksRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }


    @Override
    public void onCreate() {
        Logger.logInfo("onCreate");
    }

    @Override
    public void onDataSetChanged() {
        Logger.logInfo("onDataSetChanged");
        // RemoteViewsFactory lets onDataSetChanged do slow work synchronously, so the whole cache
        // is parsed here on each refresh.
        List<DailyPicksData> datas = ResponseParser.parseDailyPicksList(TranslatePrefs.getInstance(context).getWidgetPicksCache()).getPicksData();
        // A new list is built on each refresh, so items dropped from the cache don't linger.
        picksList = new ArrayList<>();
        if(datas != null) {
            for(int i = 0; i < datas.size(); i++){
                // only items of type 2 are shown in the widget
                if(datas.get(i) != null && 2 == datas.get(i).getType()){
                    picksList.add(datas.get(i));
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        if(picksList == null) {
            return 0;
        } else {
            return picksList.size();
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Positions past the end, such as 3 when the count is 3, return null.
        if(position > getCount() - 1) return null;
        DailyPicksData data = picksList.get(position);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_function_widget_picks);

        String bodyType = data.getBodyTagText();
        StringBuilder sb = new StringBuilder();
        // Builds "tag | body". With tag "Idiom" and body "x" the text is "Idiom | x": the tag
        // style covers 0 to 5, the first bar at index 6 gets the divider style, and the body style
        // runs from 8 to the end, skipping the space after the bar.
        sb.append(bodyType);
        sb.append(" ");
        sb.append("| ");
        sb.append(data.getBody());
        SpannableString titleSS = new SpannableString(sb.toString());
        TextAppearanceSpan typeSpan = new TextAppearanceSpan(context, R.style.feed_body_tag_text);
        titleSS.setSpan(typeSpan, 0, bodyType.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan dividerSpan = new TextAppearanceSpan(context, R.style.feed_body_divider_text);
        int index = sb.indexOf("|");
        titleSS.setSpan(dividerSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan bodySpan = new TextAppearanceSpan(context, R.style.feed_body_text);
        titleSS.setSpan(bodySpan, index + 2, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(titleSS)) {
            rv.setTextViewText(R.id.widget_picks_title_text, titleSS);
        } else {
            rv.setTextViewText(R.id.widget_picks_title_text, data.getBody());
        }
        rv.setTextViewText(R.id.widget_picks_subtitle_text, data.getDetail());

        // String.valueOf of a null Integer would give "null", so missing counts are set to 0 on
        // the item itself before display.
        if (data.getPraiseNum() == null) {
            data.setPraiseNum(0);
        }
        if (data.getShareNum() == null) {
            data.setShareNum(0);
        }

        rv.setTextViewText(R.id.widget_picks_praise_text, String.valueOf(data.getPraiseNum()));
        rv.setTextViewText(R.id.widget_picks_share_text, String.valueOf(data.getShareNum()));


        // The cover image wins over the thumbnail. With neither, the image and badge views keep
        // their layout defaults.
        String imageUrl = null;
        if (!TextUtils.isEmpty(data.getCoverUrl())) {
            imageUrl = data.getCoverUrl();
        } else if (!TextUtils.isEmpty(data.getThumbUrl())) {
            imageUrl = data.getThumbUrl();
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Blocks until the image is loaded; getViewAt is allowed to do slow work
            // synchronously.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
            rv.setImageViewBitmap(R.id.widget_picks_image, bitmap);

            // Any imageType other than "1" or "2" hides the badge.
            if ("1".equals(data.getImageType())) { // video type
                rv.setViewVisibility(R.id.widget_picks_image_type, View.VISIBLE);
                rv.setImageViewResource(R.id.widget_picks_image_type, R.drawable.feed_image_video);
            } else if ("2".equals(data.getImageType())) { // audio type
                rv.setViewVisibility(R.id.widget_picks_image_type, View.VISIBLE);
                rv.setImageViewResource(R.id.widget_picks_image_type, R.drawable.feed_image_audio);
            } else {
                rv.setViewVisibility(R.id.widget_picks_image_type, View.GONE);
            }
        }

        if (!TextUtils.isEmpty(data.getTagText())) {
            rv.setViewVisibility(R.id.widget_picks_tag_text, View.VISIBLE);
            rv.setTextViewText(R.id.widget_picks_tag_text, data.getTagText());
            String tagColor = data.getTagColor();
            // Only "1" gives red text and a red shape; any other color value, including null,
            // falls back to gray.
            if ("1".equals(tagColor)) { // red
                rv.setTextColor(R.id.widget_picks_tag_text, Color.parseColor("#ec4345"));
                rv.setInt(R.id.widget_picks_tag_text, "setBackgroundResource", R.drawable.feed_tag_red_shape);
            } else {
                rv.setTextColor(R.id.widget_picks_tag_text, Color.parseColor("#999999"));
                rv.setInt(R.id.widget_picks_tag_text, "setBackgroundResource", R.drawable.feed_tag_gray_shape);
            }
        } else {
            rv.setViewVisibility(R.id.widget_picks_tag_text, View.GONE);
        }

        Bundle bundle = new Bundle();
        Intent mIntent = new Intent();
        // The framework merges this fill-in intent into the collection's pending-intent template,
        // so the click target receives the item as a Parcelable under this key.
        bundle.putParcelable("extra_picks_item_click", data);
        mIntent.putExtras(bundle);
        rv.setOnClickFillInIntent(R.id.item_func_widget_picks_layout, mIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.loading_function_widget_picks);
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
