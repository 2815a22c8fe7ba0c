/*
 * Sends feedback and text comments to transapp endpoints using ApiRequestHelper's base parameters,
 * signing and primaryClient. Both methods pass the raw reply to the callback.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;

/**
 * 日常数据请求 (意见反馈等)
 */
public final class DailyDataLoader extends ApiRequestHelper {

    private DailyDataLoader() {
    }

    /**
     * 提交意见反馈: 反馈内容与联系方式随设备与版本信息一起发往 transapp 的 feedback, 回调拿到原始文本
     */
    public static void submitFeedback(Context context, String content, String contact, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("content", content);
        params.put("contact", contact);
        // Feedback is signed with signQuery once its fields are added, and goes out as a POST.
        signQuery(params);
        primaryClient.post(transAppUrl + "feedback", params, callback);
    }

    /**
     * 发表文字评论: 文章 id 与评论文本发往 transapp 的 comment/add (inputtype 1 为文本), 回调拿到原始文本
     */
    public static void postComment(Context context, String passageId, String text, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        // Comments also carry the session cookie, which feedback does not.
        addSessionCookie(params);
        params.put("aid", passageId);
        params.put("inputtype", "1");
        params.put("text", text);
        // The timestamp is in seconds; for example, 1500 ms becomes 1 after integer division.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // Comments use signSorted instead of signQuery, applied after every field including the
        // timestamp, and go out as a GET.
        signSorted(params);
        primaryClient.get(transAppUrl + "comment/add", params, callback);
    }
}
