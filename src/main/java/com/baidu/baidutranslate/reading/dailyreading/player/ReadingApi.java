/*
 * Builds and sends the reading feature's server requests as static calls on ApiRequestHelper.
 * Every method starts from buildBaseParams, adds its own fields, signs the set with signSorted or
 * signQuery after the last field, and sends it through primaryClient or secondaryClient; the
 * response goes to the caller's callback. Every path but one sits under transAppUrl;
 * requestPhoneme posts to agentUrl.
 */
package com.baidu.baidutranslate.reading.dailyreading.player;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;

import java.io.File;

/**
 * 阅读相关API实现。
 */
public final class ReadingApi extends ApiRequestHelper {

    // ==================== 评论类 ====================

    /**
     * 获取文章评论信息（首次请求取2条，之后每次取10条）。
     * 走 {@link #primaryClient}。
     */
    public static void requestArticleComments(Context context, long passageId, long lastId,
                                              ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("passageId", passageId);
        params.put("lastId", lastId);
        // The first page (lastId 0) asks for 2 comments; later pages ask for 10, counted from
        // lastId.
        params.put("cnt", lastId == 0 ? 2 : 10);
        signSorted(params);
        primaryClient.post(transAppUrl + "comment/articleinfo", params, callback);
    }

    /**
     * 获取评论列表。
     * 走 {@link #primaryClient}。
     */
    public static void requestCommentList(Context context, long passageId, long lastId,
                                          ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.add("inputtype", "4");
        params.put("passageId", passageId);
        params.put("lastId", lastId);
        // The list always pages 20 at a time from lastId.
        params.put("cnt", 20);
        signSorted(params);
        primaryClient.post(transAppUrl + "comment/getlistv2", params, callback);
    }

    /**
     * 发表评论（录音）。
     * 走 {@link #primaryClient}。
     */
    public static void addComment(Context context, String aid, String audioUrl,
                                  long audioTime, float score, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        // The session cookie is added here and in deleteComment, the two calls that add or remove
        // a comment.
        addSessionCookie(params);
        params.add("aid", aid);
        params.add("inputtype", "4");
        params.add("audiourl", audioUrl);
        params.put("audiotime", audioTime);
        // The score is truncated to an int, so 87.9 is sent as 87.
        params.put("score", (int) score);
        signSorted(params);
        primaryClient.post(transAppUrl + "comment/add", params, callback);
    }

    /**
     * 点赞评论。
     * 走 {@link #secondaryClient}。
     */
    public static void likeComment(Context context, long aid, long cid,
                                   ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("aid", aid);
        params.add("inputtype", "4");
        params.put("cid", cid);
        signSorted(params);
        // Unlike the other comment calls, likes go out as a GET on secondaryClient.
        secondaryClient.get(transAppUrl + "comment/like", params, callback);
    }

    /**
     * 删除评论。
     * 走 {@link #primaryClient}。
     */
    public static void deleteComment(Context context, long aid, String cid,
                                     String inputtype, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("aid", aid);
        params.add("cid", cid);
        params.add("inputtype", inputtype);
        // The timestamp is in whole seconds.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        addSessionCookie(params);
        signSorted(params);
        primaryClient.post(transAppUrl + "comment/del", params, callback);
    }

    /**
     * 统计上报，req 为统计类型，param 为 JSON 字符串。
     * 任一参数为空时不上报。
     */
    public static void reportPageView(Context context, String req, String param, ResponseCallback<?> callback) {
        // Returning early also means the callback is never invoked for an empty req or param.
        if (TextUtils.isEmpty(req) || TextUtils.isEmpty(param)) {
            return;
        }
        RequestParams params = buildBaseParams(context);
        params.add("req", req);
        params.add("param", param);
        signSorted(params);
        primaryClient.post(transAppUrl + "fanyitj/pvstat", params, callback);
    }

    /**
     * 获取内容流
     */
    public static void requestFlowData(Context context, String passageId, String req,
                                       String readTimes, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.add("req", req);
        params.add("passage_id", passageId);
        // type is sent only when readTimes is non-empty.
        if (!TextUtils.isEmpty(readTimes)) {
            params.add("type", readTimes);
        }
        // This flowdata request signs with signQuery and uses GET on secondaryClient, while
        // requestQuestionFlow posts to the same path through primaryClient.
        signQuery(params);
        secondaryClient.get(transAppUrl + "flowdata", params, callback);
    }


    /**
     * 打卡浏览题目和答案匹配.
     */
    public static void evaluateMatch(Context context, String lang, String original, String target,
                                     String source, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.add("lang", lang);
        params.add("ori", original);
        params.add("comp", target);
        params.add("extra", source);
        signSorted(params);
        primaryClient.post(transAppUrl + "module/evalmatch", params, callback);
    }

    /**
     * 获取句子语音评分。
     * 走 {@link #primaryClient}。
     */
    public static void evaluateSentenceAudio(Context context, String req,
                                             File audioFile, String refText, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        // An empty req falls back to sentence.
        params.add("req", TextUtils.isEmpty(req) ? "sentence" : req);
        // The recording is attached as the audio field, next to the reference text.
        params.putFile("audio", audioFile);
        params.add("refText", refText); // 参考句子
        signSorted(params);
        primaryClient.post(transAppUrl + "api/steval", params, callback);
    }

    /**
     * 获取音标和声音。
     * 走 {@link #primaryClient}。
     */
    public static void requestPhoneme(Context context, String key, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.add("key", key);
        params.add("req", "phoneme");
        signQuery(params);
        // This request goes to agentUrl with req phoneme instead of a path under transAppUrl.
        primaryClient.post(agentUrl, params, callback);
    }

    /**
     * 获取问题内容。
     * 走 {@link #primaryClient}。
     */
    public static void requestQuestionFlow(Context context, String passageId,
                                           ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.add("req", "question_inv");
        // The passage id is sent under the name source, with req fixed to question_inv.
        params.add("source", passageId);
        signQuery(params);
        primaryClient.post(transAppUrl + "flowdata", params, callback);
    }
}
