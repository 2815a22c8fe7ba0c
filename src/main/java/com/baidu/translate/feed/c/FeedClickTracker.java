/*
 * Reports one feed card click to StatService as analytics events, adding position-specific events
 * for early cards.
 */
package com.baidu.translate.feed.c;

import android.content.Context;

import com.baidu.mobstat.StatService;

public final class FeedClickTracker {

    public static void trackCardClick(Context context, int position) {
        if (position < 20) {
            // Position is zero-based, so the label shows position + 1: position 0 is reported as 1
            // and position 19 as 20.
            StatService.onEvent(context, "card_article_click", "[瀑布流]前20个位置的点击次数" + (position + 1));
        }
        if (position == 1) {
            StatService.onEvent(context, "card_two_click", "[广告]feed流第二位广告点击量");
        } else if (position == 4) {
            StatService.onEvent(context, "card_five_click", "[广告]feed流第五位广告点击量");
        } else if (position == 9) {
            StatService.onEvent(context, "card_ten_click", "[广告]feed流第十位广告点击量");
        }

        StatService.onEvent(context, "card_allarticle_click", "[瀑布流]不区分位置 所有内容点击量");
    }

}
