/*
 * Requests the current user's skin list from the translate app server. It builds the base
 * parameters, signs them, then sends the request through the shared client, which reports to the
 * given callback.
 */
package com.baidu.baidutranslate.skincenter.f;

import android.content.Context;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;

/**
 * 用户皮肤
 */
public final class UserSkinLoader extends TranslateApi {

    // 查询用户的皮肤列表
    public static void fetchUserSkins(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        signSorted(params);
        String url = transAppUrl + "user/skin";
        primaryClient.request(url, params, callback);
    }
}
