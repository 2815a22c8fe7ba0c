/*
 * Requests the activity-center list. It builds the base parameters, signs them with signQuery, and
 * sends a GET to transAppUrl + "appactivity" through primaryClient, all inherited from
 * ApiRequestHelper.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;

/**
 * 活动中心接口
 */
public final class ApiClient extends ApiRequestHelper {

    private ApiClient() {
    }

    /**
     * 获取活动中心的活动列表（appactivity），回调拿到原始 JSON 字符串
     */
    public static void getActivityList(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        signQuery(params);
        primaryClient.get(transAppUrl + "appactivity", params, callback);
    }
}
