/*
 * Handles clicks on a feed card using the data and position most recently given to bind, plus the
 * source set by setSource. For daily-pick data it may log stats when the source is "feed", then
 * opens the card through the router. Wrapped items are told about the click instead, and collected
 * passages are routed too. Card-click tracking for the "feed" source runs after every branch,
 * including when no data is bound.
 */
package com.baidu.translate.feed.holder;

import android.content.Context;
import android.view.View;

import com.baidu.baidutranslate.ItemWrapper;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.router.feed.FeedNavigator;
import com.baidu.baidutranslate.router.feed.FeedRouter;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.translate.feed.c.FeedClickTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Feed Card点击监听
 */
final class FeedClickListener implements View.OnClickListener {

    private Object data;
    private int position;
    private String source;

    /**
     * 绑定新的数据
     */
    final void bind(Object data, int position) {
        // Must be called before a click, because onClick reads only these stored fields; a
        // listener reused for another card needs rebinding.
        this.data = data;
        this.position = position;
    }

    /**
     * 设置数据来源
     */
    final void setSource(String source) {
        this.source = source;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        if (data instanceof DailyPicksData) {
            DailyPicksData dailyPicksData = (DailyPicksData) data;
            if ("feed".equals(source)) {
                // Exceptions while sending the stat log are caught and printed so they do not stop
                // the navigation below; a missing aType is sent as 0.
                try {
                    if (dailyPicksData.getPassageId() != null) {
                        com.baidu.baidutranslate.common.api.TranslateApi.sendStatLog("feedIn", dailyPicksData.getPassageId() + " " + dailyPicksData.getBody()
                                + " " + dailyPicksData.getType(), dailyPicksData.getAType() == null ? 0 : dailyPicksData.getAType(),
                                dailyPicksData.getTopicId(), dailyPicksData.getVideoId(), new SimpleCallback() {
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Long passageId = dailyPicksData.getPassageId();
                if (passageId != null) {
                    Map<String, Object> statArgs = new HashMap<>();
                    statArgs.put("passage_id", passageId);
                    StatsReporter.reportEvent(context, "card_allarticle_click", statArgs);
                }
                if (dailyPicksData.getFeedType() == 12) {
                    StatService.onEvent(context, "feed_phrase_click",
                            "[\u65c5\u6e38\u6a21\u5f0f]feed\u65c5\u884c\u5e38\u7528\u8bed\u70b9\u51fb\u6b21\u6570");
                }
            }

            // For aType 23 the navigator runs first and FeedRouter.open still follows, so both are
            // called.
            if (dailyPicksData.getAType() != null && dailyPicksData.getAType() == 23) {
                FeedNavigator.navigate(context, dailyPicksData, position);
            }

            FeedRouter.open(context, dailyPicksData);
        } else if (data != null) {
            // 其它item数据
            if (data instanceof ItemWrapper) {
                ItemWrapper dataWrapper = (ItemWrapper) data;
                dataWrapper.onItemExposed(view);
            } else {
                if (data instanceof PassageCollect) {
                    FeedRouter.open(view.getContext(), data);
                }
            }
        }
        // Sits outside the type checks, so it also tracks clicks on null, wrapped or unrecognised
        // data.
        if ("feed".equals(source)) {
            FeedClickTracker.trackCardClick(context, position);
        }
    }
}
