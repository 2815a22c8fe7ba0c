/*
 * Builds and sends three signed requests to the translate app server, all in one pattern: start
 * from the base parameters built for the given Context, put a req value naming the data wanted,
 * sign the query, then pass it to the shared primary client with the caller's callback. Recommend
 * and lexicon lists go to the appconfig endpoint, and video recommendations go to flowdata with a
 * page number.
 */
package com.baidu.baidutranslate.favorite.helper2;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.net.RequestParams;

public final class FavoriteApi extends ApiRequestHelper {
    /**
     * 拉取推荐列表数据
     * @param callback 结果回调
     */
    public static void getRecommendList(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "get_recommend_list");
        // Called after every put, so any new parameter belongs above this call to be present when
        // the query is signed.
        signQuery(params);
        primaryClient.request(transAppUrl + "appconfig?", params, callback);
    }

    /**
     * 拉取视频推荐数据
     * @param pageNo 分页页码
     * @param callback 结果回调
     */
    public static void getVideoRecommendList(Context context, int pageNo, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "video_recommendation");
        params.put("pageNo", pageNo);
        signQuery(params);
        primaryClient.request(transAppUrl + "flowdata", params, callback);
    }

    /**
     * 拉取词库列表数据
     * @param callback 结果回调
     */
    public static void getLexiconList(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "get_lexicon_list");
        signQuery(params);
        primaryClient.request(transAppUrl + "appconfig?", params, callback);
    }
}
