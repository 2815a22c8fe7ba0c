/*
 * Reports feed ad shows and clicks to StatsReporter with the passage id and the list position. It
 * also opens an ad link by passing it as "jump" to the "/settings_message/home" page. navigate()
 * only reports the click and opens nothing itself.
 */
package com.baidu.baidutranslate.router.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.stat.StatsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息流中的广告: 展现与点击的统计, 以及在网页中打开广告链接.
 */
public final class FeedNavigator {

    private FeedNavigator() {
    }

    public static void onAdShown(Context context, DailyPicksData data, int position) {
        StatsReporter.reportEvent(context, "feed_ad_show", adArgs(data, position));
    }

    public static void navigate(Context context, DailyPicksData data, int position) {
        StatsReporter.reportEvent(context, "feed_ad_click", adArgs(data, position));
    }

    /** 在网页中打开广告链接 */
    public static void open(Context context, String url) {
        // Null or empty links return without navigating.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("jump", url);
        PageNavigator.navigate(context, "/settings_message/home", bundle);
    }

    private static Map<String, Object> adArgs(DailyPicksData data, int position) {
        Map<String, Object> args = new HashMap<>();
        // A null data still produces a report, with a null passage id, which HashMap accepts as a
        // value.
        args.put("passage_id", data == null ? null : data.getPassageId());
        args.put("position", position);
        return args;
    }
}
