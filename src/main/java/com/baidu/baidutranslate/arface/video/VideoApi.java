/*
 * Builds and sends the video service requests. Each method starts from the shared base parameters,
 * adds its own fields, signs them as the last step before sending, then issues the request through
 * the shared client against the app base URL. Responses reach only the caller's callback; nothing
 * is returned.
 */
package com.baidu.baidutranslate.arface.video;

import android.content.Context;

import com.baidu.baidutranslate.arface.data.model.VideoInfo;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;

/**
 * 视频接口
 *
 */
public final class VideoApi extends ApiRequestHelper {

    /**
     * Flow data report tagged with a fixed req value, and the only call here signed with signQuery
     * rather than signSorted.
     */
    public static void reportFlowData(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "android_ar_decal");
        signQuery(params);
        primaryClient.get(transAppUrl + "flowdata", params, callback);
    }

    public static void fetchBlacklist(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        signSorted(params);
        primaryClient.get(transAppUrl + "api/blacklist", params, callback);
    }

    public static void addVideo(Context context, VideoInfo info, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("tid", info.tid);
        params.put("videoUrl", info.videoUrl);
        params.put("coverUrl", info.coverUrl);
        params.put("thumbUrl", info.thumbUrl);
        params.put("coverWide", info.coverWidth);
        // Cover width and height go out under the keys coverWide and coverHigh, not the model's
        // field names.
        params.put("coverHigh", info.coverHeight);
        params.put("detail", info.description);
        params.put("timeCost", info.timeCost);
        params.put("size", info.videoSize);
        // isar is 1 only for videoSource 2. type is inverted: it is 1 when typeFlag is false.
        params.put("isar", info.videoSource == 2 ? 1 : 0);
        params.put("type", !info.typeFlag ? 1 : 0);
        signSorted(params);
        // The only POST here; the other two requests use GET.
        primaryClient.post(transAppUrl + "funscreen/addvideo", params, callback);
    }
}
