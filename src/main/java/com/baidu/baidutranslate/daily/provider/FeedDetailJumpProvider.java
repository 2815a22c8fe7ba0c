/*
 * Routes a feed item to its detail screen under the ARouter path /main/feed/jumper. For a
 * DailyPicksData item, jumpToFeedDetail tries three stages in order: a match on getAType(), then a
 * match on getType(), then a fallback that opens either the passage detail or the item's upgrade
 * URL. The local goSuccess flag carries the outcome from one stage to the next. The private
 * helpers each open one kind of screen and are shared by the first two stages. A PassageCollect
 * item opens the passage by id.
 */
package com.baidu.baidutranslate.daily.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.data.model.PicksTopicData;
import com.baidu.baidutranslate.common.util.UrlUtils;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.DubPicksLauncher;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.router.feed.CountryProvider;
import com.baidu.baidutranslate.feed.IFeedDetailJumpProvider;

/**
 * 跳转详情实现类
 *
 */
@Route(path = "/main/feed/jumper")
public class FeedDetailJumpProvider implements IFeedDetailJumpProvider {

    @Override
    public void init(Context applicationContext) {

    }

    @Override
    public final void jumpToFeedDetail(Context context, Object object) {
        if (object instanceof DailyPicksData) {
            boolean goSuccess = false;
            DailyPicksData picksData = (DailyPicksData) object;
            Integer aType = picksData.getAType();
            // A null aType skips the first stage entirely. goSuccess is set optimistically and
            // only reset by the final else, so any listed aType counts as handled.
            if (aType != null) {
                goSuccess = true;
                if (aType == 10) {
                    openPassageDetail(context, picksData);
                } else if (aType == 12 || aType == 14 || aType == 13) {
                    openActivityDetail(context, picksData);
                } else if (aType == 15) {
                    openPunchReading(context, picksData);
                } else if (aType == 11 || aType == 23) {
                    DubPicksLauncher.open(context, picksData);
                } else if (aType == 16) {
                    openTopicDetail(context, picksData);
                } else if (aType == 17 || aType == 18 || aType == 19) {
                    //话题视频
                    if (picksData != null) {
                        String id = picksData.getVideoId();
                        String topic = picksData.getTopicId();
                        // The aType is reused as the video origin and explainType as the count,
                        // each defaulting to 0 when null. For example, aType 18 with a null
                        // explainType gives origin 18, count 0 and the refer tag feed_topic_video.
                        int origin = picksData.getAType() == null ? 0 : picksData.getAType();
                        int count = picksData.getExplainType() == null ? 0 : picksData.getExplainType();

                        VideoDataConfig config = VideoDataConfig.createBasic(origin, id, topic);
                        config.count = count;
                        String bdRefer = origin == 17 ? "feed_intro_video" : "feed_topic_video";
                        VideoExtraConfig feedback = new VideoExtraConfig(bdRefer);
                        VideoPlayActivity.startVideoPlay(context, VideoPlayConfig.create(config, feedback));
                    }
                } else if (aType == 21) {
                    //跳转原文列表
                    SentenceListFragment.openByTitle(context,
                            SentenceFavoriteDaoExtend.getSentenceType(CountryProvider.getCountry(context)),
                            null, null);
                } else if (aType == 22) {
                    //换肤中心
                    Bundle bundle = new Bundle();
                    bundle.putString("page", "page_from_feed");
                    PageNavigator.navigate(context, "/skin_center/home", bundle);
                } else {
                    goSuccess = false;
                }
            }
            // Second stage, reached when aType was null or unmatched. For example, aType 99 with
            // type 2 lands here and opens the passage detail.
            if (!goSuccess) {
                Integer type = picksData.getType();
                if (type != null) {
                    if (type == 10 || type == 11) {
                        openPunchReading(context, picksData);
                        goSuccess = true;
                    } else if (type == 2) {
                        openPassageDetail(context, picksData);
                        goSuccess = true;
                    } else if (type == 4003 || type == 4004 || type == 1001 || type == 1002) {
                        openActivityDetail(context, picksData);
                        goSuccess = true;
                    } else if (type == 5001) {
                        openTopicDetail(context, picksData);
                        goSuccess = true;
                    } else if (type == 3001 || type == 4001) {
                        DubPicksLauncher.open(context, picksData);
                        goSuccess = true;
                    }
                }
            }

            // Last resort: with no aType or no upgrade URL the item opens as a passage. Otherwise
            // a non-null but unrecognised aType with an upgrade URL opens that URL in
            // ActivityDetailFragment with an empty title.
            if (!goSuccess) {
                if (picksData.getAType() == null || TextUtils.isEmpty(picksData.getUpgradeUrl())) {
                    openPassageDetail(context, picksData);
                } else {
                    if (object instanceof DailyPicksData) {
                        ActivityDetailFragment.startWithTitle(context, "", ((DailyPicksData) object).getUpgradeUrl());
                    }
                }
            }

        } else if (object instanceof PassageCollect) {
            // Collected passages open by id alone. Objects of any other type reach neither branch,
            // and nothing is opened.
            DailyPicksDetailFragment.openPicksById(context, ((PassageCollect) object).getPassageId());
        }
    }

    /**
     * Mutates the caller's DailyPicksData by rewriting its URL with the app_passage_referer query
     * parameter before opening it, so the same object carries the changed URL afterwards.
     */
    private static void openPassageDetail(Context context, DailyPicksData data) {
        // 补充appReferer参数
        data.setUrl(UrlUtils.appendQueryParam(data.getUrl(), "app_passage_referer", "app_inside"));
        DailyPicksDetailFragment.openPicks(context, data);
    }

    private static void openPunchReading(Context context, DailyPicksData data) {
        PunchReadingActivity.openFromFeed(context, data.getPassageId(), data.getBackgroundUrl());
    }

    /**
     * Items of the PicksActivityData subtype open the activity screen. Any other DailyPicksData
     * falls back to the passage detail without the referer parameter that openPassageDetail adds.
     */
    private static void openActivityDetail(Context context, DailyPicksData data) {
        if (data instanceof PicksActivityData) {
            ActivityDetailFragment.start(context, (PicksActivityData) data);
        } else {
            DailyPicksDetailFragment.openPicks(context, data);
        }
    }

    /**
     * The topic id comes from gettId() on PicksTopicData and from getTopicId() otherwise.
     */
    private static void openTopicDetail(Context context, DailyPicksData data) {
        if (data instanceof PicksTopicData) {
            TopicDetailActivity.start(context, Topic.fromId(((PicksTopicData) data).gettId()));
        } else {
            TopicDetailActivity.start(context, Topic.fromId(data.getTopicId()));
        }
    }
}
