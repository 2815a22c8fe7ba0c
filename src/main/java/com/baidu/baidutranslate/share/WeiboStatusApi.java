/*
 * Posts a Weibo status to the statuses endpoints with the saved token. Each method builds the
 * shared status, lat and long parameters in buildParams, then adds its own fields. It sends a POST
 * through requestWithToken from WeiboShareBase, and the result goes to the RequestListener.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Posts a Weibo status with the saved token: text alone, text with a picture, or text with a
 * picture's address.
 */
final class WeiboStatusApi extends WeiboShareBase {
    /**
     * Base URL; each method appends its endpoint name, for example API + "update.json".
     */
    private static final String API = "https://api.weibo.com/2/statuses/";

    WeiboStatusApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    final void postText(String text, String lat, String lon, RequestListener listener) {
        requestWithToken(API + "update.json", buildParams(text, lat, lon), "POST", listener);
    }

    final void postBitmap(String text, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        WeiboParameters params = buildParams(text, lat, lon);
        // The bitmap goes in the "pic" field of the upload.json request.
        params.put("pic", bitmap);
        requestWithToken(API + "upload.json", params, "POST", listener);
    }

    final void postImageUrl(String text, String imageUrl, String picId, String lat, String lon,
                            RequestListener listener) {
        WeiboParameters params = buildParams(text, lat, lon);
        // No bitmap is sent here: upload_url_text.json takes the picture's address and pic_id
        // instead.
        params.put("url", imageUrl);
        params.put("pic_id", picId);
        requestWithToken(API + "upload_url_text.json", params, "POST", listener);
    }

    private WeiboParameters buildParams(String text, String lat, String lon) {
        // appKey comes from WeiboShareBase, and lat and long are passed on as given.
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("status", text);
        params.put("lat", lat);
        params.put("long", lon);
        return params;
    }
}
