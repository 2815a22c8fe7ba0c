package com.baidu.baidutranslate.arface.video;

import android.content.Context;

import com.baidu.baidutranslate.arface.data.model.VideoInfo;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.arface.video.HttpRequester;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;

/**
 * 视频接口
 *
 */
public final class VideoApi extends ApiRequestHelper {

    public static void reportFlowData(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "android_ar_decal");
        // This request signs with signQuery, while the other requests use signSorted. Keep any new
        // params above the signing call.
        signQuery(params);
        httpClient.get(transAppUrl + "flowdata", params, callback);
    }

    public static void fetchBlacklist(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        signSorted(params);
        httpClient.get(transAppUrl + "api/blacklist", params, callback);
    }

    public static void addVideo(Context context, VideoInfo info, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("tid", info.tid);
        params.put("videoUrl", info.videoUrl);
        params.put("coverUrl", info.coverUrl);
        params.put("thumbUrl", info.thumbUrl);
        params.put("coverWide", info.coverWide);
        params.put("coverHigh", info.coverHigh);
        params.put("detail", info.detail);
        params.put("timeCost", info.timeCost);
        params.put("size", info.size);
        // isar is 1 only for recordType 2. type is inverted: it is 1 when typeFlag is false.
        params.put("isar", info.recordType == 2 ? 1 : 0);
        params.put("type", !info.typeFlag ? 1 : 0);
        // Every field is put before signing. Add new params above this call.
        signSorted(params);
        HttpRequester.post(transAppUrl + "funscreen/addvideo", params, callback);
    }
}
