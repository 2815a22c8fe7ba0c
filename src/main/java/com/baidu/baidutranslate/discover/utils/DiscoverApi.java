/*
 * Wraps the discover-page endpoints as static calls, each naming one req value and a list of
 * string parameter pairs. Every call funnels through send. send starts from the shared base
 * parameters, adds req and the pairs, signs the query, and hands it to primaryClient with the
 * caller's callback; this class does not parse any response. getReadCalendar alone wraps its
 * callback, so it can pass the requested month back with the result.
 */
package com.baidu.baidutranslate.discover.utils;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.net.SimpleCallback;

/**
 * 发现页（小视频、话题、关注、打卡、配音）接口。所有请求发往 transapp 的 "xij" 接口，以 req 区分。
 */
public final class DiscoverApi extends ApiRequestHelper {

    private DiscoverApi() {
    }

    /**
     * keyValues is read as alternating keys and values; for example, ("type", "mainPage", "page",
     * "2") puts type=mainPage and page=2.
     */
    private static void send(Context context, String req, ResponseCallback<?> callback, String... keyValues) {
        RequestParams params = buildBaseParams(context);
        params.put("req", req);
        // The i + 1 < length test stops before a trailing key that has no value, and that key is
        // dropped. A null value is sent as an empty string rather than skipped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        // Signing runs only once req and every pair are in params, just before the request goes
        // out.
        signQuery(params);
        primaryClient.request(transAppUrl + "xij", params, callback);
    }

    /** 发现页推荐话题 */
    public static void getTopicListV2(Context context, ResponseCallback<?> callback) {
        // Sends no parameters beyond req and the base set.
        send(context, "topicrecommend", callback);
    }

    /** 话题列表，type 为 mainPage（全部话题）或 popPage（录制时选择） */
    public static void getTopicList(Context context, String type, int page, ResponseCallback<?> callback) {
        // page is sent as decimal text, so 2 becomes "2".
        send(context, "topiclist", callback, "type", type, "page", String.valueOf(page));
    }

    /** 话题详情 */
    public static void getTopicInfo(Context context, String topicId, ResponseCallback<?> callback) {
        send(context, "topicinfo", callback, "tid", topicId);
    }

    /**
     * 视频流：from 为 hotPage（推荐）或 topicPage（话题内，filterType 为排序方式）
     */
    public static void getVideoList(Context context, String from, Topic topic, int filterType, int page,
                                    String tags, ResponseCallback<?> callback) {
        // A null topic sends tid as an empty string instead of dereferencing topic.id.
        send(context, "videolist", callback, "from", from, "tid", topic == null ? "" : topic.id,
                "filter", String.valueOf(filterType), "page", String.valueOf(page), "tags", tags);
    }

    /**
     * 播放页视频列表：first 为 true 时从 vid 这条视频开始，否则取 vid 之后的下一页
     */
    public static void getVideoListV2(Context context, String title, int type, String vid, boolean first, int count,
                                      ResponseCallback<?> callback) {
        // first is encoded as "1" or "0".
        send(context, "videolistv2", callback, "title", title, "type", String.valueOf(type), "vid", vid,
                "first", first ? "1" : "0", "count", String.valueOf(count));
    }

    /** 用户发布的视频 */
    public static void getUserVideoList(Context context, String uuid, int page, ResponseCallback<?> callback) {
        send(context, "uservideos", callback, "uuid", uuid, "page", String.valueOf(page));
    }

    /** 用户资料 */
    public static void getVideoUser(Context context, String uuid, ResponseCallback<?> callback) {
        send(context, "userinfo", callback, "uuid", uuid);
    }

    public static void likeVideo(Context context, String vid, String type, ResponseCallback<?> callback) {
        // like and unlike differ only in req; both send the same vid and type keys.
        send(context, "like", callback, "vid", vid, "type", type);
    }

    public static void cancelLikeVideo(Context context, String vid, String type, ResponseCallback<?> callback) {
        send(context, "unlike", callback, "vid", vid, "type", type);
    }

    /** 删除自己发布的视频 */
    public static void deleteVideo(Context context, String vid, ResponseCallback<?> callback) {
        send(context, "deletevideo", callback, "vid", vid);
    }

    public static void addCollect(Context context, int atype, String vid, ResponseCallback<?> callback) {
        // atype is sent as decimal text. Adding and deleting a collect use the same keys and
        // differ only in req.
        send(context, "addcollect", callback, "atype", String.valueOf(atype), "vid", vid);
    }

    public static void deleteCollect(Context context, int atype, String vid, ResponseCallback<?> callback) {
        send(context, "deletecollect", callback, "atype", String.valueOf(atype), "vid", vid);
    }

    /** 视频分享等流转记录 */
    public static void getFlowPassage(Context context, String vid, String action, String type, ResponseCallback<?> callback) {
        send(context, "flowpassage", callback, "vid", vid, "action", action, "type", type);
    }

    public static void followUser(Context context, String uuid, String userName, ResponseCallback<?> callback) {
        send(context, "follow", callback, "uuid", uuid, "userName", userName);
    }

    public static void unfollowUser(Context context, String uuid, ResponseCallback<?> callback) {
        send(context, "unfollow", callback, "uuid", uuid);
    }

    /** 我的粉丝，lastUserId 为上一页最后一位用户，首页为空 */
    public static void getFansList(Context context, String lastUserId, ResponseCallback<?> callback) {
        // Fans and follows both page with the key lastUid. A null id becomes an empty string in
        // send, so it also requests the first page.
        send(context, "fans", callback, "lastUid", lastUserId);
    }

    /** 我的关注（专栏与用户），lastItemId 为上一页最后一项，首页为空 */
    public static void getFollowList(Context context, String lastItemId, ResponseCallback<?> callback) {
        send(context, "follows", callback, "lastUid", lastItemId);
    }

    /** 每日跟读列表，lastId 为上一页最后一条，首页为空 */
    public static void getDubList(Context context, String lastId, ResponseCallback<?> callback) {
        // Uses the same req as getDubListBySubtype, which differs only by the extra subType key.
        send(context, "dublist", callback, "lastId", lastId);
    }

    /** 趣味配音某一类的列表 */
    public static void getDubListBySubtype(Context context, String subType, String lastId, ResponseCallback<?> callback) {
        send(context, "dublist", callback, "subType", subType, "lastId", lastId);
    }

    /** 跟读打卡荣誉榜 */
    public static void getHonorFlow(Context context, ResponseCallback<?> callback) {
        send(context, "honorflow", callback);
    }

    /**
     * 某月的跟读打卡记录，month 为 CalendarUtils.formatYearMonth 的结果，空为当月；结果连同请求的 month 交给回调
     */
    public static void getReadCalendar(Context context, final String month, final DecorManager.DecorCallback callback) {
        // The anonymous SimpleCallback captures month, so the caller gets back the exact month
        // string it asked for, even the empty one that means the current month.
        send(context, "readcalendar", new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                callback.onResult(response, month);
            }

            @Override
            protected void onFailure(Throwable error) {
                // Failures pass the error through without the month.
                callback.onError(error);
            }
        }, "month", month);
    }
}
