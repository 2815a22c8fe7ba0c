/*
 * Thin wrappers that forward daily-pick and human-translation account requests to the TranslateApi
 * calls, adding no parameters of their own, except requestTranslatorInfo. That method builds its
 * own request: base parameters, the query fields, the session cookie and a signature, then a POST
 * through primaryClient to the translator path under proUrl. Results reach the caller only through
 * the given callback.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;

/**
 * 每日一译及人工翻译账户请求（旧入口）。
 * Each call goes to the product endpoint that the newer API classes use for the same data.
 */
public final class DailyPicksRequest extends ApiRequestHelper {

    /**
     * 每日一译列表：startDate 为本地已有数据的日期，endDate 为本次请求的日期，count 为 0 时取服务端默认条数。
     */
    public static void getDailyPicks(Context context, String startDate, String endDate, int count,
                                     ResponseCallback<?> callback) {
        // endDate fills getFeedFlow's first date argument and startDate its second; count is
        // passed through unchanged.
        com.baidu.baidutranslate.common.api.TranslateApi.getFeedFlow(context, endDate, startDate, count, callback);
    }

    /**
     * 指定日期的每日一译列表。clientId 已随基础参数（cuid）发出。
     */
    public static void requestPicksList(Context context, String clientId, String date, int count,
                                        ResponseCallback<?> callback) {
        // The single date fills both ends of the range, so only that day's list is requested.
        com.baidu.baidutranslate.common.api.TranslateApi.getFeedFlow(context, date, date, count, callback);
    }

    /**
     * 按类型和文章id取一篇每日一译（含其地址）。
     */
    public static void requestPicksByType(Context context, String type, long id, ResponseCallback<?> callback) {
        // Only type and id identify the passage; the fourth argument is passed as null.
        com.baidu.baidutranslate.common.api.TranslateApi.getUrlById(context, type, id, null, callback);
    }

    /**
     * 上报一篇每日一译被阅读。
     */
    public static void reportPicks(Context context, Long passageId, String body, Integer type,
                                   ResponseCallback<?> callback) {
        // The action is fixed to "read", and a null type is sent as an empty string rather than as
        // "null".
        TranslateApi.reportPassageFlow(context, String.valueOf(passageId), "read",
                type == null ? "" : String.valueOf(type), callback);
    }

    /**
     * 人工翻译账户余额。
     */
    public static void queryBalance(Context context, ResponseCallback<?> callback) {
        TranslateApi.fetchAccount(context, callback);
    }

    /**
     * 人工翻译某一语言对的计费信息。
     */
    public static void requestChargeInfo(Context context, String srcLang, String dstLang, ResponseCallback<?> callback) {
        TranslateApi.fetchLangPrice(context, srcLang, dstLang, callback);
    }

    /**
     * 按昵称和头衔查询一位译员的信息。
     */
    public static void requestTranslatorInfo(Context context, String name, String title, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "info");
        params.put("nick", name);
        params.put("title", title);
        addSessionCookie(params);
        // Runs after every field and the session cookie are in params, so whatever it computes
        // sees the complete set.
        signSorted(params);
        primaryClient.post(proUrl + "app/translator", params, callback);
    }
}
