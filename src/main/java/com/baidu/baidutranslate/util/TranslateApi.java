/*
 * Builds and sends the app's HTTP requests to translation, OCR, favorites, comment, order,
 * translator, video and column endpoints as static helpers over three shared HTTP clients. Almost
 * every method starts from buildBaseParams, adds its own fields, attaches the login session where
 * the endpoint needs it, and then signs. Most use signQuery or signSorted; signOrderParams and
 * signSessionParams are used for the order and activity calls. The request then goes to
 * asyncClient, uploadClient or syncClient, with a URL built from the inherited roots or from
 * fanyiBaseUrl. Results arrive through the caller's callback, or as an OkHttp Response for the
 * synchronous OCR and word-image calls. The clients are shared static state, and cancelRequests
 * reaches only two of them.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.humantrans.data.HumanTransEvaluateData;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.speech.reading.ReadingParams;
import com.baidu.rp.lib.net.HttpCalls;
import com.baidu.rp.lib.net.HttpClient;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.Md5Util;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译接口API调用类
 *
 */
public final class TranslateApi extends ApiRequestHelper {
    /**
     * Root for the collection endpoints used by addFavorite and deleteFavorites; the other
     * requests are built on URL roots inherited from ApiRequestHelper.
     */
    private static String fanyiBaseUrl = "https://fanyi.baidu.com/";
    /**
     * Salt hashed only by signSessionParams, where it follows the session uid and an underscore.
     */
    private static String signSalt2 = "YOUR_SIGN_SALT";
    private static final String appActivityUrl = transAppUrl + "appactivity";
    private static final String wordCollectUrl = transAppUrl + "wordcollect";
    /**
     * Client whose executeWithRetry hands back a Response directly, used by ocrTranslateSync and
     * wordTranslateImage; translateTextV2Plain also queues through it, and cancelRequests never
     * touches it.
     */
    private static final HttpClient syncClient = new HttpClient(HttpCalls.createClient(createInterceptors()));
    /**
     * Client for most GET and small POST calls; each of the three clients is created from
     * HttpCalls.createClient with its own fresh interceptor list, so no interceptor instance is
     * shared between them.
     */
    private static final HttpCalls asyncClient = new HttpCalls(HttpCalls.createClient(createInterceptors()));
    /**
     * Client for file uploads and for posts carrying collection data, orders or logs;
     * cancelRequests cancels it together with asyncClient.
     */
    private static final HttpCalls uploadClient = new HttpCalls(HttpCalls.createClient(createInterceptors()));

    /**
     * Exposes the inherited signSalt, the same salt that getSecretKey and signOrderParams append
     * before hashing.
     */
    public static String getSignSecret() {
        return signSalt;
    }

    /**
     * 网页加密用的 secret key: 时间戳加 signSalt 的小写 MD5
     */
    public static String getSecretKey(String timestamp) {
        // For timestamp "1000" the hash input is "1000" followed by signSalt; the MD5 hex is
        // lowercased with Locale.US so the result does not change with the device locale.
        return Md5Util.md5(timestamp + signSalt).toLowerCase(Locale.US);
    }

    /**
     * 取消请求
     */
    public static void cancelRequests() {
        // Only the async and upload queues are cancelled; calls on syncClient, including
        // translateTextV2Plain's enqueue and the two executeWithRetry calls, keep running.
        asyncClient.cancelAll();
        uploadClient.cancelAll();
    }

    /**
     * Returns a new list with a new LoginSyncInterceptor on each call; the three static client
     * fields each call it once during class initialization.
     */
    private static List<Interceptor> createInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new LoginSyncInterceptor());
        return interceptors;
    }

    /**
     * 文本翻译接口升级版
     *
     * @param param           参数
     * @param responseHandler 处理服务器响应的句柄
     */
    public static void translateTextV2(Context context, Map<String, String> param, ResponseCallback<?> responseHandler) {
        // The mobstat event is recorded before any parameters are built, so it counts attempts
        // even when the request later fails.
        com.baidu.mobstat.StatService.onEvent(App.getContext(), "trans_v2", "[文本]发起文本翻译次数");
        RequestParams params = buildBaseParams(context);
        // modelType comes from the parameters buildBaseParams filled in; the value "1" adds a
        // travel-mode statistic, and the map is checked for null first.
        if (params.getParams() != null && "1".equals(params.getParams().get("modelType"))) {
            StatLogger.logEvent("travel_text_trans", "[旅游模式]旅游模式下文本翻译的请求数");
        }
        // The fixed fields trans_mode, req and type are put first and the caller's entries
        // afterwards.
        params.put("trans_mode", "3");
        params.put("req", "v2trans");
        params.put("type", "json");
        // Only the query key gets special handling: {query:"", from:"en"} sends from alone, while
        // a non-empty query is copied unchanged like every other key.
        for (String key : param.keySet()) {
            if ("query".equals(key)) {// 空的query不传
                String queryValue = param.get(key);
                if (!TextUtils.isEmpty(queryValue)) {
                    params.put(key, queryValue);
                }
                continue;
            }
            params.put(key, param.get(key));
        }
        // signQuery runs only after every field is in place, so the caller's entries are already
        // present when signing happens.
        signQuery(params);
        // Sent as a POST on uploadClient, so cancelRequests cancels it.
        uploadClient.post(agentUrl, params, responseHandler);
    }

    /**
     * 文本翻译v2
     */
    public static void translateTextV2Plain(Context context, Map<String, String> param, ResponseCallback<?> responseHandler) {
        com.baidu.mobstat.StatService.onEvent(App.getContext(), "trans_v2", "[文本]发起文本翻译次数");
        RequestParams params = buildBaseParams(context);
        params.put("trans_mode", "3");
        params.put("req", "v2trans");
        params.put("type", "json");
        // Unlike translateTextV2, every caller entry is copied as is, an empty query included, and
        // no travel-mode statistic is logged.
        for (String key : param.keySet()) {
            params.put(key, param.get(key));
        }
        signQuery(params);
        // Queued through syncClient instead of asyncClient, so cancelRequests leaves it running.
        syncClient.enqueue(agentUrl, params, responseHandler);
    }

    /**
     * 发起文本翻译
     */
    public static void fanyiTranslate(Context context, String query, String from, String to, String st, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "fanyi");
        params.put("type", "json");
        // query is trimmed before sending, so "  hello " goes out as "hello"; trim is called
        // directly, so query must not be null.
        params.put("query", query.trim());
        // from, to and st are each optional and left out when null; st travels under the page key
        // rather than its own name.
        if (from != null) {
            params.put("from", from);
        }
        if (to != null) {
            params.put("to", to);
        }
        if (st != null) {
            params.put("page", st);
        }
        params.put("inputMode", "0");
        signQuery(params);
        asyncClient.get(agentUrl, params, responseHandler);
    }

    /**
     * 语种识别
     */
    public static void detectLanguage(Context context, String data, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("data", data);
        Logger.logVerbose("data:" + data);
        signQuery(params);
        // Unlike the other text calls, this targets the detectlang path under transAppUrl instead
        // of agentUrl, and sends only the base fields plus data.
        asyncClient.get(TranslateApi.transAppUrl + "detectlang", params, responseHandler);
    }

    /**
     * 检查离线资源更新
     */
    public static void checkOfflineUpdate(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "update");
        params.put("type", "offline");
        // A logged-in account gets its session cookie attached; otherwise removeSessionCookie
        // clears any cookie the base parameters carry, so the update check goes out anonymously.
        if (SapiAccountManager.getInstance().isLogin()) {
            addSessionCookie(params);
        } else {
            params.removeSessionCookie();
        }
        signQuery(params);
        asyncClient.get(agentUrl, params, responseHandler);
    }

    /**
     * 拉取口语词典
     */
    public static void fetchPhrasebook(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "phrasebook");
        // The phrasebook fetch always drops the session cookie, whatever the login state.
        params.removeSessionCookie();
        signQuery(params);
        asyncClient.get(agentUrl, params, responseHandler);
    }

    /**
     * 请求用户特权
     *
     * @param code            邀请码
     * @param isNew           是否首次请求
     * @param responseHandler 服务器响应处理句柄
     */
    public static void requestInvitation(Context context, String code, int isNew,
                                         ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        // isNew goes as the isnew field, and the session cookie is attached with no login check,
        // so a logged-out caller sends whatever addSessionCookie supplies.
        params.put("isnew", isNew);
        params.put("code", code);
        addSessionCookie(params);
        signQuery(params);
        asyncClient.get(transAppUrl + "invitation", params, responseHandler);
    }

    /**
     * 发起picshow请求
     *
     * @param responseHandler 处理服务器响应的句柄
     */
    public static void fetchPicShow(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        // Like fetchPhrasebook, picshow is always requested without the session cookie.
        params.removeSessionCookie();
        params.put("req", "picshow");
        signQuery(params);
        asyncClient.get(agentUrl, params, responseHandler);
    }

    /**
     * OCR图像翻译
     */
    public static void ocrTranslate(Context context, String from, String to, String needFixLang, File file, byte[] mask, ResponseCallback<?> rh) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "ocr");
        params.put("from", from);
        params.put("to", to);
        params.put("new_channel", 1);
        params.put("needfixlang", needFixLang);
        // The image is attached from the given file under the image field, labelled image/jpeg;
        // its content is not checked here.
        params.putFile("image", file, "image/jpeg");
        // mask is optional and is added as raw bytes only when non-null.
        if (mask != null) {
            params.putBytes("mask", mask);
        }
        signQuery(params);
        uploadClient.post(agentUrl, params, rh);
    }

    /**
     * 同步请求ocr翻译
     */
    public static Response ocrTranslateSync(Context context, String from, String to, String needFixLang, File file) {
        // Records the photo-translation event and, in travel mode, the travel statistic, the same
        // two steps ocrTranslateWithCallback performs.
        com.baidu.mobstat.StatService.onEvent(App.getContext(),"ocr_v2","[拍照]发起拍照翻译次数");
        RequestParams params = buildBaseParams(context);
        if (params.getParams() != null && "1".equals(params.getParams().get("modelType"))) {
            StatLogger.logEvent("travel_photo_trans", "[旅游模式]旅游模式下拍照翻译的请求数");
        }
        params.put("req", "v2ocr");
        params.put("from", from);
        params.put("to", to);
        params.put("new_channel", 1);
        params.put("needfixlang", needFixLang);
        // ocrpage is 1 on this synchronous path and 0 in ocrTranslateWithCallback; this path never
        // sends a mask.
        params.put("ocrpage", 1);
        params.putFile("image", file, "image/jpeg");
        signQuery(params);
        // params.build() is called explicitly before executeWithRetry, a step the asynchronous
        // methods leave to their client.
        params.build();
        // The Response itself is returned rather than passed to a callback, so the network round
        // trip finishes before this method returns and must not run on the Android main thread.
        return syncClient.executeWithRetry(agentUrl, params);
    }

    /**
     * OCR图像翻译，结果通过回调返回
     */
    public static String ocrTranslateWithCallback(Context context, String from, String to, String needFixLang, File file, byte[] mask, final RequestCallback rh) {
        com.baidu.mobstat.StatService.onEvent(App.getContext(),"ocr_v2","[拍照]发起拍照翻译次数");
        // A random UUID tags this request; the same id is returned at once and handed back in
        // rh.onSuccess, so a caller with several OCR uploads in flight can match each result to
        // its request.
        final String requestId = UUID.randomUUID().toString();
        RequestParams params = buildBaseParams(context);
        if (params.getParams() != null && "1".equals(params.getParams().get("modelType"))) {
            StatLogger.logEvent("travel_photo_trans", "[旅游模式]旅游模式下拍照翻译的请求数");
        }
        params.put("req", "v2ocr");
        params.put("from", from);
        params.put("to", to);
        params.put("new_channel", 1);
        params.put("needfixlang", needFixLang);
        params.put("ocrpage", 0);
        params.putFile("image", file, "image/jpeg");
        if (mask != null) {
            params.putBytes("mask", mask);
        }
        signQuery(params);
        uploadClient.post(agentUrl, params, new SimpleCallback() {
            @Override
            protected final void onSuccess(Object content) {
                // The content is cast to String and passed to SimpleCallback first; rh is
                // optional, and when it is null the result goes no further than the superclass.
                String result = (String) content;
                super.onSuccess(result);
                if (rh != null) {
                    rh.onSuccess(result, requestId);
                }
            }

            @Override
            protected final void onFailure(Throwable error) {
                // The error reaches only the superclass, because RequestCallback.onFailure takes
                // no arguments; rh learns only that the request failed.
                super.onFailure(error);
                if (rh != null) {
                    rh.onFailure();
                }
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
            }
        });
        // The id is returned as soon as the upload is queued, before any callback fires.
        return requestId;
    }

    /**
     * OCR菜单图像翻译
     */
    public static void ocrMenuTranslate(Context context, String from, String to, String needFixLang, File file, ResponseCallback<?> rh) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "ocr");
        params.put("from", from);
        params.put("to", to);
        // Differs from ocrTranslate only by ocrtype=menu and by having no mask parameter.
        params.put("ocrtype", "menu");
        params.put("new_channel", 1);
        params.put("needfixlang", needFixLang);
        params.putFile("image", file, "image/jpeg");
        signQuery(params);
        uploadClient.post(TranslateApi.agentUrl, params, rh);
    }

    /**
     * 物体翻译
     */
    public static void objectTranslate(Context context, File file, ResponseCallback<?> rh) {
        RequestParams params = buildBaseParams(context);
        // Posts the image to the image2trans path with page=object_translate; no language pair is
        // sent.
        params.put("page", "object_translate");
        params.putFile("image", file, "image/jpeg");
        signQuery(params);
        uploadClient.post(transAppUrl + "/image2trans", params, rh);
    }

    /**
     * 请求参考答案 压缩过的图片
     */
    public static void uploadCompressedImage(Context context, Bitmap bitmap, ResponseCallback<?> responseHandler) {
        long start = System.currentTimeMillis();
        // Timing starts here and ends at the log line below, so it covers both compressBitmap and
        // the JPEG write.
        Bitmap compressedBitmap = ImageUtil.compressBitmap(bitmap);
        // The file is named after the current time in milliseconds, for example 1000.jpg, inside
        // the offline-resource cache directory.
        File output = new File(OfflineResourceUtil.getCacheDir(), System.currentTimeMillis() + ".jpg");
        // Written as JPEG at quality 90; the fourth argument is true only when compressBitmap
        // returned a different object from the caller's bitmap.
        ImageUtil.saveBitmap(compressedBitmap, output.getAbsolutePath(), Bitmap.CompressFormat.JPEG,
                compressedBitmap != bitmap, 90);
        Logger.logInfo("图片压缩耗时：" + (System.currentTimeMillis() - start));
        RequestParams params = buildBaseParams(context);
        params.putFile("image", output, "image/jpeg");
        // Signed with signSorted rather than signQuery, the signer the comment, order, video and
        // column calls below also use.
        signSorted(params);
        uploadClient.post(transAppUrl + "api/ocrquestion", params, responseHandler);
    }

    /**
     * 拉取沉浸屏收藏列表
     */
    public static void fetchFunScreenCollect(Context context, int index,
                                             ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "list");
        // pageSize is fixed at 20, and the caller's index is sent under the key paegNo.
        params.put("pageSize", "20");
        params.put("paegNo", index);
        signSorted(params);
        asyncClient.get(transAppUrl + "/funscreen/collect", params, responseHandler);
    }

    /**
     * 取消收藏
     */
    public static void deleteFunScreenCollect(Context context, int atype, String vid,
                                              ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("atype", atype);
        params.put("req", "del");
        params.put("vid", vid);
        // Shares the funscreen collect path with fetchFunScreenCollect and addVideoCollect;
        // req=del selects removal of the vid.
        signSorted(params);
        asyncClient.get(transAppUrl + "/funscreen/collect", params, responseHandler);
    }

    /**
     * 收藏
     *
     * @param collectData     收藏model
     * @param responseHandler 服务器响应处理句柄
     */
    public static void addFavorite(Context context, Favorite collectData,
                                   ResponseCallback<?> responseHandler) {
        // With no logged-in account this returns without sending anything and without calling
        // responseHandler.
        if (!SapiAccountManager.getInstance().isLogin()) {
            return;
        }
        RequestParams params = buildBaseParams(context);
        // The payload holds three arrays: data_add with the one favorite, plus empty data_update
        // and data_delete, serialized as a string under the data key.
        JSONObject jsonArg = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(EntityUtil.favorite2Json(collectData));
            jsonArg.put("data_add", jsonArray);
            jsonArg.put("data_update", new JSONArray());
            jsonArg.put("data_delete", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", jsonArg.toString());
        Logger.logVerbose("data:" + jsonArg.toString());
        params.put("req", "add");
        // The session cookie and req=add are both set before signQuery runs.
        addSessionCookie(params);
        signQuery(params);
        uploadClient.post(fanyiBaseUrl + "/appcollection", params, responseHandler);
    }

    /**
     * 批量删除收藏
     *
     * @param collectItems    批量删除收藏model
     * @param responseHandler 服务器响应处理句柄
     */
    public static void deleteFavorites(Context context, List<Favorite> collectItems,
                                       ResponseCallback<?> responseHandler) {
        // Same login guard as addFavorite: logged out means no request and no callback.
        if (!SapiAccountManager.getInstance().isLogin()) {
            return;
        }
        RequestParams params = buildBaseParams(context);
        JSONObject jsonArg = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // A null list is treated as size 0, so data_delete is sent as an empty array instead
            // of throwing.
            int size = collectItems == null ? 0 : collectItems.size();
            for (int i = 0; i < size; i++) {
                jsonArray.put(EntityUtil.favorite2Json(collectItems.get(i)));
            }
            jsonArg.put("data_delete", jsonArray);
            jsonArg.put("data_update", new JSONArray());
            jsonArg.put("data_add", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", jsonArg.toString());
        Logger.logVerbose("data:" + jsonArg.toString());
        params.put("req", "delete");
        // Here the session's bduss value goes as an explicit BDUSS parameter instead of through
        // addSessionCookie.
        params.put("BDUSS", SapiAccountManager.getInstance().getSession("bduss"));
        signQuery(params);
        uploadClient.post(fanyiBaseUrl + "/appcollection", params, responseHandler);
    }

    /**
     * 删除收藏
     *
     * @param collectData     收藏model
     * @param responseHandler 服务器响应处理句柄
     */
    public static void deleteFavorite(Context context, Favorite collectData,
                                      ResponseCallback<?> responseHandler) {
        // Wraps the single favorite in a list so one and many deletes share the payload format and
        // login check of deleteFavorites.
        List<Favorite> favorites = new ArrayList<Favorite>();
        favorites.add(collectData);
        deleteFavorites(context, favorites, responseHandler);
    }

    /**
     * 获取我的文本
     */
    public static void fetchMyText(Context context, String id,
                                   ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        // lastid is added only for a non-empty id; a null or empty id leaves it out.
        if (!TextUtils.isEmpty(id)) {
            params.put("lastid", id);
        }
        signSorted(params);
        asyncClient.get(transAppUrl + "comment/mytext", params, responseHandler);
    }

    /**
     * 删除文本
     */
    public static void deleteComment(Context context, long aid, String id, String type, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("aid", aid);
        params.put("cid", id);
        params.put("inputtype", type);
        // The timestamp is in whole seconds: 1700000 ms becomes 1700.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(transAppUrl + "comment/del", params, responseHandler);
    }

    /**
     * 每日签到
     */
    public static void dailyCheckIn(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        // dailyCheckIn and getAuthUrl call the same jifenint path and differ only in the req
        // value.
        params.put("req", "qiandao");
        addSessionCookie(params);
        signQuery(params);
        asyncClient.get(transAppUrl + "jifenint", params, responseHandler);
    }

    /**
     * 获取授权跳转url
     */
    public static void getAuthUrl(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "get_auth_url");
        addSessionCookie(params);
        signQuery(params);
        asyncClient.get(transAppUrl + "jifenint", params, responseHandler);
    }

    /**
     * post已授权url
     */
    public static void postAuthenticated(Context context, String authenticated, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        // authenticated is the complete URL to call; the session cookie is added only when logged
        // in, and the signed base parameters go with it as a GET.
        if (SapiAccountManager.getInstance().isLogin()) {
            addSessionCookie(params);
        }
        signQuery(params);
        asyncClient.get(authenticated, params, callback);
    }

    /**
     * 多端对译
     */
    public static void multiTranslate(Context context, String q, String from, String to, ResponseCallback callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "multi");
        // The query is sent exactly as given, with none of the trimming of fanyiTranslate or the
        // empty check of translateTextV2.
        params.put("query", q);
        params.put("from", from);
        params.put("to", to);
        signQuery(params);
        asyncClient.get(agentUrl, params, callback);
    }

    /**
     * 获取活动区域数据
     */
    public static void fetchActArea(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        // fetchActArea and fetchHumanBanner share the flowdata path and differ by req, with only
        // the banner call carrying the session cookie.
        params.put("req", "act_area");
        signQuery(params);
        asyncClient.get(transAppUrl + "flowdata", params, responseHandler);
    }

    /**
     * 获取我的语音
     */
    public static void fetchMyAudio(Context context, String id,
                                    ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        if (!TextUtils.isEmpty(id)) {
            params.put("lastid", id);
        }
        signSorted(params);
        asyncClient.get(transAppUrl + "comment/myaudio", params, responseHandler);
    }

    /**
     * 获取消息通知列表
     */
    public static void fetchCommentNotice(Context context, long timestamp, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        // lasttime carries the caller's value unchanged, in whatever unit the caller supplies.
        params.put("lasttime", timestamp);
        signSorted(params);
        asyncClient.get(transAppUrl + "comment/notice", params, responseHandler);
    }

    /**
     * 添加录音
     */
    public static void addAudioComment(Context context, DailyPicksData data, String url, long duration, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        // Passage id and type come from the DailyPicksData; inputtype 2 marks an audio comment,
        // while addTextComment sends 1.
        params.put("aid", data.getPassageId());
        params.put("atype", data.getAType());
        params.put("inputtype", "2");
        params.put("audiourl", url);
        // duration goes as audiotime next to the audio url.
        params.put("audiotime", duration);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        signSorted(params);
        asyncClient.get(transAppUrl + "comment/add", params, responseHandler);
    }

    /**
     * 添加文本
     */
    public static void addTextComment(Context context, DailyPicksData data, String text, String cid, String feed, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        params.put("aid", data.getPassageId());
        params.put("atype", data.getAType());
        params.put("inputtype", "1");
        params.put("text", text);
        // cid and the feed value (sent as type) are optional and added only when non-empty.
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        if (!TextUtils.isEmpty(feed)) {
            params.put("type", feed);
        }
        params.put("timestamp", System.currentTimeMillis() / 1000);
        signSorted(params);
        asyncClient.get(transAppUrl + "comment/add", params, responseHandler);
    }

    /**
     * 生成充值id
     *
     * @param rechargeinfo    生成充值的信息
     * @param responseHandler 处理服务器响应的句柄
     */
    public static void genRechargeId(Context context, String rechargeinfo,
                                     ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("rechargeInfo", rechargeinfo);
        addSessionCookie(params);
        signSorted(params);
        // Posted to the proUrl root; this and the following account, order, rating and translator
        // calls all attach the session cookie and use signSorted.
        asyncClient.post(TranslateApi.proUrl + "app/genrechargeid", params, responseHandler);
    }

    /**
     * 获取用户信息
     */
    public static void fetchUserCenter(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/usercenter", params, responseHandler);
    }

    /**
     * 获取订单列表
     */
    public static void fetchOrderList(Context context, int page, int orderID, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("page", page);
        // page and the second argument go as page and cnt to the apporderlist path.
        params.put("cnt", orderID);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/apporderlist", params, responseHandler);
    }

    /**
     * 获取人工翻译订单列表
     */
    public static void fetchHumanTransOrders(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        // Fixed to page 0 and cnt 3 with req=humantrans, on the same apporderlist path
        // fetchOrderList uses.
        params.put("page", 0);
        params.put("cnt", 3);
        params.put("req", "humantrans");
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/apporderlist", params, responseHandler);
    }

    /**
     * 删除订单
     */
    public static void deleteOrder(Context context, String orderID, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("orderID", orderID);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/apporderdel", params, responseHandler);
    }

    /**
     * 获取web订单列表
     */
    public static void fetchWebOrderList(Context context, int page, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("page", page);
        // cnt is fixed at 100 per page for the web order list.
        params.put("cnt", 100);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/weborderlist", params, responseHandler);
    }

    /**
     * 获取banner
     */
    public static void fetchHumanBanner(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "human_banner");
        addSessionCookie(params);
        signQuery(params);
        asyncClient.get(transAppUrl + "flowdata", params, responseHandler);
    }

    /**
     * 获取语言价格
     */
    public static void fetchLangPrice(Context context, String from, String to,
                                      ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("srcLang", from);
        params.put("tarLang", to);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/getlangprice", params, responseHandler);
    }

    /**
     * 获取账户
     */
    public static void fetchAccount(Context context, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/account", params, responseHandler);
    }

    /**
     * 本地充值
     */
    public static void localRecharge(Context context, String rechargeInfo,
                                     ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("data", rechargeInfo);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/localrecharge", params, responseHandler);
    }

    /**
     * 提交评价结果
     */
    public static void submitEvaluation(Context context, HumanTransEvaluateData data, ResponseCallback<?> responseHandler) {
        // Both scores are read before the parameters are built; the comment field is the string
        // HumanTransHelper builds from the same data object.
        int transQual = data.getTransQual();
        int customServer = data.getCustomServer();
        String jsonString = HumanTransHelper.buildEvaluateString(data);
        RequestParams params = buildBaseParams(context);
        params.put("flowId", data.getFlowId());
        params.put("transQual", transQual);
        params.put("customServer", customServer);
        params.put("comment", jsonString);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/apprating", params, responseHandler);
    }

    /**
     * 请求评价信息
     */
    public static void fetchRatingInfo(Context context, String orderId, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("orderid", orderId);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/appratinginfo", params, responseHandler);
    }

    /**
     * 请求flowid对应的订单详情
     */
    public static void fetchOrderInfo(Context context, String flowId, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("flowId", flowId);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/apporderinfo", params, responseHandler);
    }

    /**
     * 添加翻译者
     */
    public static void addTranslator(Context context, String tid, String nick, String headUrl, String from, String to, String memo,
                                     ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "add");
        params.put("tid", tid);
        params.put("nick", nick);
        params.put("srcLang", from);
        params.put("tgtLang", to);
        params.put("headUrl", headUrl);
        params.put("memo", memo);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/translator", params, responseHandler);
    }

    public static void addTranslatorFromModel(Context context, HumanTranslator humanTranslator, ResponseCallback<?> responseHandler) {
        // A null model returns without sending anything or calling responseHandler; otherwise
        // every field maps one for one onto the keys addTranslator sends.
        if (humanTranslator == null) {
            return;
        }
        RequestParams params = buildBaseParams(context);
        params.put("req", "add");
        params.put("tid", humanTranslator.getTid());
        params.put("nick", humanTranslator.getNick());
        params.put("srcLang", humanTranslator.getSrcLang());
        params.put("tgtLang", humanTranslator.getTgtLang());
        params.put("headUrl", humanTranslator.getHeadUrl());
        params.put("memo", humanTranslator.getMemo());
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/translator", params, responseHandler);
    }

    /**
     * 删除翻译者
     *
     * @param tid              翻译者的id
     */
    public static void deleteTranslator(Context context, String tid, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        // All translator operations post to app/translator and are told apart by req: add, del,
        // list or col.
        params.put("req", "del");
        params.put("tid", tid);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/translator", params, responseCallback);
    }

    /**
     * 获取翻译者列表
     */
    public static void fetchTranslators(Context context, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "list");
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/translator", params, responseCallback);
    }

    /**
     * 收藏翻译者
     *
     * @param tid              翻译者的id
     */
    public static void collectTranslator(Context context, String tid, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "col");
        params.put("tid", tid);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.post(TranslateApi.proUrl + "app/translator", params, responseCallback);
    }

    /**
     * 获取account相关信息
     */
    public static void fetchAccountInfo(Context context, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "app/accountinfo", params, responseCallback);
    }

    /**
     * 翻译下单
     */
    public static void createTransOrder(Context context, List<String> fileIds,
                                        Map<String, String> params, ResponseCallback<?> responseCallback) {
        RequestParams p = buildBaseParams(context);
        // Caller entries are copied first, then the joined file ids are put under files.
        for (String key : params.keySet()) {
            p.put(key, params.get(key));
        }
        // Joins the ids with commas and no trailing comma: ["a","b","c"] becomes "a,b,c", a single
        // id stays as is, and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fileIds.size(); i++) {
            sb.append(fileIds.get(i));
            if (i != fileIds.size() - 1) {
                sb.append(",");
            }
        }
        p.put("files", String.valueOf(sb));
        addSessionCookie(p);
        signSorted(p);
        // The complete parameter set is written to the info log before posting.
        Logger.logInfo("下单接口参数：" + p);
        uploadClient.post(TranslateApi.proUrl + "transn/createorder", p, responseCallback);
    }

    /**
     * 支付订单
     */
    public static void payOrder(Context context, String orderId,
                                ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("orderid", orderId);
        addSessionCookie(params);
        signSorted(params);
        // The transn order calls post on uploadClient, except fetchAfterSaleInfo, which is a GET
        // on asyncClient.
        uploadClient.post(TranslateApi.proUrl + "transn/pay", params, responseCallback);
    }

    /**
     * 请求企业翻译订单详情
     */
    public static void fetchTransOrderInfo(Context context, String orderId,
                                           ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("orderid", orderId);
        addSessionCookie(params);
        signSorted(params);
        uploadClient.post(TranslateApi.proUrl + "transn/orderinfo", params, responseCallback);
    }

    /**
     * 取消订单
     */
    public static void cancelOrder(Context context, String orderId,
                                   ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("orderid", orderId);
        addSessionCookie(params);
        signSorted(params);
        uploadClient.post(TranslateApi.proUrl + "transn/cancelorder", params, responseCallback);
    }

    /**
     * 沟通
     */
    public static void sendOrderMessage(Context context, String orderId, String content,
                                        ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("orderid", orderId);
        params.put("content", content);
        addSessionCookie(params);
        signSorted(params);
        uploadClient.post(TranslateApi.proUrl + "transn/appmsg", params, responseCallback);
    }

    /**
     * 请求订单售后信息
     */
    public static void fetchAfterSaleInfo(Context context, String orderId,
                                          ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("orderid", orderId);
        addSessionCookie(params);
        signSorted(params);
        asyncClient.get(TranslateApi.proUrl + "transn/aftersaleinfo", params, responseCallback);
    }

    /**
     * 申请售后
     */
    public static void applyAfterSale(Context context, String orderId, String name,
                                      String mobile, String applyData, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("orderid", orderId);
        params.put("name", name);
        params.put("mobile", mobile);
        // applyData is sent under the key detail, together with the contact name and mobile.
        params.put("detail", applyData);
        addSessionCookie(params);
        signSorted(params);
        uploadClient.post(TranslateApi.proUrl + "transn/applyaffersale", params, responseCallback);
    }


    /**
     * 上报文章flow数据
     */
    public static void reportPassageFlow(Context context, String passageId, String action, String type, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        // The caller's action becomes req, so the caller chooses the flowdata operation; type is
        // added only when non-empty.
        params.put("req", action);
        params.put("passage_id", passageId);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        signQuery(params);
        uploadClient.post(transAppUrl + "flowdata", params, responseCallback);
    }

    /**
     * 查询活动
     */
    public static void queryActivity(Context context, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        // queryActivity and queryOcrActivity differ only in the req value sent to agentUrl.
        params.put("req", "queryactivity");
        signQuery(params);
        asyncClient.get(agentUrl, params, responseCallback);
    }

    /**
     * 查询OCR活动
     */
    public static void queryOcrActivity(Context context, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "ocractivity");
        signQuery(params);
        asyncClient.get(agentUrl, params, responseCallback);
    }

    /**
     * 词典图像翻译
     */
    public static Response wordTranslateImage(Context context, Bitmap bmp) {
        RequestParams param = buildBaseParams(context);
        param.put("req", "wordtrans");
        // The bitmap's pixel width and height go as wide and high alongside the image itself.
        param.put("wide", bmp.getWidth());
        param.put("high", bmp.getHeight());
        param.putBitmap(context, "image", bmp);
        // The language pair is fixed to from=en and to=zh for this call.
        param.put("from", "en");
        param.put("to", "zh");
        signQuery(param);
        // Returns the Response directly, like ocrTranslateSync, so it must also run off the main
        // thread.
        return syncClient.executeWithRetry(agentUrl, param);
    }

    /**
     * 创建支付订单
     */
    public static void createOrder(Context context, String prodId, ResponseCallback<?> responseCallback) {
        Logger.logInfo("prodId = " + prodId);
        RequestParams params = buildBaseParams(context);
        params.put("prodID", prodId);
        addSessionCookie(params);
        // Signed with signOrderParams instead of signQuery, so only prodID, plat and timestamp,
        // followed by signSalt, enter the signature.
        signOrderParams(params);
        uploadClient.post(transAppUrl + "order", params, responseCallback);
    }

    /**
     * 创建安卓应用内购买付款订单
     *
     * @param prodId           商品id
     */
    public static void createAndroidOrder(Context context, String prodId, ResponseCallback<?> responseCallback) {
        Logger.logInfo("prodId = " + prodId);
        RequestParams params = buildBaseParams(context);
        params.put("prodID", prodId);
        addSessionCookie(params);
        // Same parameters and signature as createOrder; only the androidOrder path differs.
        signOrderParams(params);
        uploadClient.post(transAppUrl + "androidOrder", params, responseCallback);
    }

    /**
     * 上传统计日志
     *
     * @param logKey           统计的action
     * @param file             图片文件
     */
    public static void uploadTjLog(Context context, String logKey, File file, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("logkey", logKey);
        // logvalue is always sent empty; the payload is the file under ubs_ocr_file, added without
        // an explicit content type.
        params.put("logvalue", "");
        params.putFile("ubs_ocr_file", file);
        signQuery(params);
        uploadClient.post(transAppUrl + "/tjlog?", params, responseCallback);
    }

    /**
     * 上报用户使用时长
     */
    public static void reportDuration(Context context, ResponseCallback<?> responseCallback) {
        // A stored start time of 0 stops the call before anything is built, and responseCallback
        // is not invoked.
        if (AppPreferences.getInstance(context).getAppStartTime() == 0) {
            return;
        }
        RequestParams params = buildBaseParams(context);
        params.put("st", AppPreferences.getInstance(context).getAppStartTime());
        // st is the stored start time as saved; et is the current time in seconds.
        params.put("et", System.currentTimeMillis() / 1000);
        // The GET is made only for a logged-in account; when logged out the built parameters are
        // dropped and no callback fires, and this method applies no signing step in either case.
        if (SapiAccountManager.getInstance().isLogin()) {
            addSessionCookie(params);
            asyncClient.get(transAppUrl + "fanyitj/duration", params, responseCallback);
        }
    }

    /**
     * 上报页面统计
     */
    public static void reportPvStat(Context context, String req, String param, ResponseCallback<?> responseCallback) {
        // Both req and param must be non-empty; otherwise nothing is sent and responseCallback is
        // not called.
        if (TextUtils.isEmpty(req) || TextUtils.isEmpty(param)) {
            return;
        }
        RequestParams params = buildBaseParams(context);
        params.put("req", req);
        params.put("param", param);
        signSorted(params);
        asyncClient.get(transAppUrl + "fanyitj/pvstat", params, responseCallback);
    }

    /**
     * 查询活动配置并派发红包
     */
    public static void distributeRedPacket(Context context, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "query_config_and_distribute_packet");
        // prodid is fixed at 10002, and signSessionParams hashes the session uid rather than any
        // request field.
        params.put("prodid", "10002");
        signSessionParams(params);
        asyncClient.get(transAppUrl + "appactivityint?", params, responseCallback);
    }

    /**
     * 购买离线包
     */
    public static void buyOfflinePack(Context context, int packId, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        params.put("packet_id", packId);
        params.put("prodid", "10002");
        // buyOfflinePack sends the same prodid and signature as distributeRedPacket, with
        // packet_id and its own req value.
        params.put("req", "buy_offlinepack");
        signSessionParams(params);
        asyncClient.get(transAppUrl + "appactivityint?", params, responseCallback);
    }

    /**
     * 采集样本活动
     */
    public static void countActivity(Context context, String type, String from, String to, String query, String oldResult, String result, ResponseCallback<?> responseCallback) {
        RequestParams params = buildBaseParams(context);
        StringBuilder typeBuilder = new StringBuilder();
        // type is sent under the array-style key type[]; oldresult is always sent, while result is
        // added only when non-empty.
        params.put("type[]", type);
        params.put("from", from);
        params.put("to", to);
        params.put("query", query);
        params.put("oldresult", oldResult);
        if (!TextUtils.isEmpty(result)) {
            params.put("result", result);
        }
        signQuery(params);
        asyncClient.get(transAppUrl + "countactivity?", params, responseCallback);
    }


    /**
     * 生成签名
     */
    private static void signOrderParams(RequestParams params) {
        // A null params returns without signing.
        if (params == null) {
            return;
        }
        Map<String, String> paramsMap = params.getParams();
        // The hash input alternates each field name with its value in a fixed order: prodID=7,
        // plat=p and timestamp=1000 give prodID7platptimestamp1000 followed by signSalt. A missing
        // prodID or plat leaves just its name, as in prodIDplatptimestamp1000.
        StringBuilder sb = new StringBuilder();
        String prodId = paramsMap.get("prodID");
        sb.append("prodID");
        if (!TextUtils.isEmpty(prodId)) {
            sb.append(prodId);
        }
        String plat = paramsMap.get("plat");
        sb.append("plat");
        if (!TextUtils.isEmpty(plat)) {
            sb.append(plat);
        }
        String timestamp = paramsMap.get("timestamp");
        sb.append("timestamp");
        if (!TextUtils.isEmpty(timestamp)) {
            sb.append(timestamp);
        } else {
            // With no timestamp already in the params, the current time in milliseconds is both
            // hashed and added as a parameter, so the sent value matches the one in the signature.
            timestamp = String.valueOf(System.currentTimeMillis());
            params.put("timestamp", timestamp);
            sb.append(timestamp);
        }
        sb.append(signSalt);
        String sign = Md5Util.md5(sb.toString());
        // The MD5 hex is lowercased with Locale.US before being stored under sign.
        params.put("sign", sign.toLowerCase(Locale.US));
    }

    /**
     * Signs with the MD5 of the session uid, an underscore and signSalt2; for uid 42 the input is
     * 42_ followed by signSalt2. None of the request's own fields enter this hash, and a null
     * params returns without signing.
     */
    private static void signSessionParams(RequestParams params) {
        if (params == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String uid = SapiAccountManager.getInstance().getSession("uid");
        sb.append(uid);
        sb.append("_");
        sb.append(signSalt2);
        String sign = Md5Util.md5(sb.toString());
        params.put("sign", sign.toLowerCase(Locale.US));
    }

    /**
     * Returns url with userid, salt, timestamp and sign query fields appended. userid is the
     * session uid when logged in and the device CUID otherwise. The three values are read back
     * from the parsed URI and hashed as name-value pairs followed by aesKey, and sign is the
     * lowercase MD5 hex.
     */
    public static String appendSignature(String url) {
        String action = url;
        Random rand = new Random();
        if (action.contains("?")) {
            action += "&";
        } else {
            action += "?";
        }

        String userId = SapiAccountManager.getInstance().isLogin()
                ? SapiAccountManager.getInstance().getSession("uid") : DeviceId.getCUID(App.getContext());
        // nextInt(89999) yields 0 to 89998, so salt is always a five-digit number from 10000 to
        // 99998.
        String salt = String.valueOf(rand.nextInt(89999) + 10000);
        String timestamp = String.valueOf(System.currentTimeMillis());

        action += "userid=" + userId + "&salt=" + salt + "&timestamp=" + timestamp;

        // The finished URL is parsed again so the hashed values are the ones Uri decodes from the
        // query string.
        Uri uri = Uri.parse(action);
        Set<String> names = NetworkUtil.getQueryParameterNames(uri);
        // For userid 42, salt 12345 and timestamp 1000 the input is userid42salt12345timestamp1000
        // followed by aesKey.
        StringBuilder sb = new StringBuilder();
        sb.append("userid");
        if (names.contains("userid")) {
            sb.append(uri.getQueryParameter("userid"));
        }
        sb.append("salt");
        if (names.contains("salt")) {
            sb.append(uri.getQueryParameter("salt"));
        }
        sb.append("timestamp");
        if (names.contains("timestamp")) {
            sb.append(uri.getQueryParameter("timestamp"));
        } else {
            timestamp = String.valueOf(System.currentTimeMillis());
            sb.append(timestamp);

            if (action.contains("?")) {
                action += "&timestamp=" + timestamp;
            } else {
                action += "?timestamp=" + timestamp;
            }
        }
        sb.append(TranslateApi.aesKey);

        String signature = Md5Util.md5(sb.toString());

        Logger.logInfo("md5 = " + signature);

        if (action.contains("?")) {
            action += "&sign=" + signature.toLowerCase(Locale.US);
        } else {
            action += "?sign=" + signature.toLowerCase(Locale.US);
        }
        return action;
    }

    /**
     * 统一cuid签名添加
     */
    public static String appendSignatureWithCuid(String url) {
        String action = url;
        Random rand = new Random();
        if (action.contains("?")) {
            action += "&";
        } else {
            action += "?";
        }

        // A logged-out user is sent as userid 0, unlike appendSignature, which falls back to the
        // CUID; here the CUID always goes in its own cuid field.
        String userId = SapiAccountManager.getInstance().isLogin()
                ? SapiAccountManager.getInstance().getSession("uid") : "0";
        String  cuid = DeviceId.getCUID(App.getContext());
        String version = ActivityUtil.getVersionName();
        String salt = String.valueOf(rand.nextInt(89999) + 10000);
        String timestamp = String.valueOf(System.currentTimeMillis());

        // cuid and version go into the URL but not into the hashed input, which, as in
        // appendSignature, covers only userid, salt and timestamp followed by aesKey.
        action += "userid=" + userId + "&cuid="+cuid+"&version=" +version +
                "&salt=" + salt + "&timestamp=" + timestamp;

        Uri uri = Uri.parse(action);
        Set<String> names = NetworkUtil.getQueryParameterNames(uri);
        StringBuilder sb = new StringBuilder();
        sb.append("userid");
        if (names.contains("userid")) {
            sb.append(uri.getQueryParameter("userid"));
        }
        sb.append("salt");
        if (names.contains("salt")) {
            sb.append(uri.getQueryParameter("salt"));
        }
        sb.append("timestamp");
        if (names.contains("timestamp")) {
            sb.append(uri.getQueryParameter("timestamp"));
        } else {
            timestamp = String.valueOf(System.currentTimeMillis());
            sb.append(timestamp);

            if (action.contains("?")) {
                action += "&timestamp=" + timestamp;
            } else {
                action += "?timestamp=" + timestamp;
            }
        }
        sb.append(TranslateApi.aesKey);

        String signature = Md5Util.md5(sb.toString());
        Logger.logInfo("md5 = " +signature);

        if (action.contains("?")) {
            action += "&sign=" + signature.toLowerCase(Locale.US);
        } else {
            action += "?sign=" + signature.toLowerCase(Locale.US);
        }
        return action;
    }

    /**
     * 上传离线包日志
     */
    public static void uploadOfflinePackLog(Context context, String data, ResponseCallback<?> rh) {
        RequestParams params = buildBaseParams(context);
        signQuery(params);
        // data is added only when it is non-empty.
        if (!TextUtils.isEmpty(data)) {
            params.put("data", data);
        }
        uploadClient.post(transAppUrl + "offlinepacklog", params, rh);
    }


    /**
     * 我的视频
     */
    public static void fetchMyVideos(Context context, int pageNo, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("pageNo", pageNo);
        // pageSize is fixed at 50 per page; pageNo comes from the caller.
        params.put("pageSize", 50);
        signSorted(params);
        asyncClient.get(transAppUrl + "funscreen/myvideo", params, handler);
    }

    /**
     * 点赞视频
     */
    public static void likeVideo(Context context, String vid, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "video");
        params.put("vid", vid);
        signSorted(params);
        // Liking a video is a POST on uploadClient, while collecting one through addVideoCollect
        // is a GET on asyncClient.
        uploadClient.post(transAppUrl + "funscreen/like", params, handler);
    }

    /**
     * 删除视频
     */
    public static void deleteVideo(Context context, String vid, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("vid", vid);
        signSorted(params);
        uploadClient.post(transAppUrl + "funscreen/delvideo", params, handler);
    }

    /**
     * 添加收藏
     */
    public static void addVideoCollect(Context context, int atype, String vid, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "add");
        params.put("atype", atype);
        params.put("vid", vid);
        signSorted(params);
        // Shares the funscreen collect path with fetchFunScreenCollect and deleteFunScreenCollect;
        // req=add selects adding the vid.
        asyncClient.get(transAppUrl + "/funscreen/collect", params, handler);
    }

    /**
     * 视频详情
     */
    public static void fetchVideoInfo(Context context, String vid, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("vid", vid);
        // atype is fixed at 18 for video details, whereas the collect calls take it from the
        // caller.
        params.put("atype", 18);
        signSorted(params);
        asyncClient.get(transAppUrl + "funscreen/videoinfo", params, handler);
    }

    /**
     * 用户已关注的专栏
     */
    public static void fetchMyColumns(Context context, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        signSorted(params);
        asyncClient.get(transAppUrl + "zhuanlan/mylist", params, handler);
    }

    /**
     * 关注专栏
     */
    public static void addColumn(Context context, String zid, String token, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("zid", zid);
        // zid and token are sent as given; addColumn and deleteColumn differ only in their path.
        params.put("token", token);
        signSorted(params);
        asyncClient.get(transAppUrl + "zhuanlan/add", params, handler);
    }

    /**
     * 取消关注
     */
    public static void deleteColumn(Context context, String zid, String token, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("zid", zid);
        params.put("token", token);
        signSorted(params);
        asyncClient.get(transAppUrl + "zhuanlan/del", params, handler);
    }

    /**
     * 全部专栏
     */
    public static void fetchColumnList(Context context, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        // Sends the base parameters unchanged, with no extra fields and no signing step.
        asyncClient.get(transAppUrl + "zhuanlan/list", params, handler);
    }

    /**
     * 专栏内容
     */
    public static void fetchColumnInfo(Context context, String zid, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("zid", zid);
        // fetchColumnInfo and fetchColumnArticles share zhuanlan/get and are told apart by req:
        // info or alist.
        params.put("req", "info");
        signSorted(params);
        asyncClient.get(transAppUrl + "zhuanlan/get", params, handler);
    }

    /**
     * 专栏文章列表
     */
    public static void fetchColumnArticles(Context context, String zid, Long lastId, ResponseCallback<?> handler) {
        RequestParams params = buildBaseParams(context);
        params.put("zid", zid);
        params.put("req", "alist");
        // lastId is sent only when greater than 0; 0 or a negative value leaves it out.
        if (lastId > 0) {
            params.put("lastId", lastId);
        }
        signSorted(params);
        asyncClient.get(transAppUrl + "zhuanlan/get", params, handler);
    }

    /**
     * 获取公共协议
     */
    public static void fetchProtocol(Context context, String key, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("key", key);
        signSorted(params);
        asyncClient.get(transAppUrl + "api/getprotocol", params, responseHandler);
    }

    /**
     * 评测接口
     */
    public static void evaluateMatch(Context context, String lang, String ori, String com, String extra, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        params.put("lang", lang);
        params.put("ori", ori);
        params.put("comp", com);
        // A null extra becomes an empty string so the field is always present; com travels under
        // the key comp.
        params.put("extra", extra == null ? "" : extra);
        signSorted(params);
        asyncClient.get(transAppUrl + "module/evalmatch", params, responseHandler);
    }

    /**
     * 上传录音模块
     * 未指定上传地址时使用默认的module/regaudio
     */
    public static void uploadRecording(Context context, ReadingParams param, String path, String text, int duration, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        String url = null;
        // With a ReadingParams, extraData is sent (an empty string when null) and its url is
        // tried; a null param sends no extra field and uses the default path.
        if (param != null) {
            params.put("extra", param.extraData == null ? "" : param.extraData);
            url = param.url;
        }
        // An empty url or the literal text "null" falls back to module/regaudio under transAppUrl.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            url = transAppUrl + "module/regaudio";
        }
        params.put("path", path);
        params.put("text", text);
        params.put("duration", duration);
        signSorted(params);
        // Sent as a signed GET on asyncClient to whichever url was chosen above.
        asyncClient.get(url, params, responseHandler);
    }

    /**
     * 获取某篇文章的语音列表
     */
    public static void fetchAudioList(Context context, long articleId, ResponseCallback<?> responseHandler) {
        RequestParams params = buildBaseParams(context);
        // The article id goes under the passageId key.
        params.put("passageId", articleId);
        signSorted(params);
        asyncClient.get(transAppUrl + "comment/audiolist", params, responseHandler);
    }


    /**
     * In this class, only ocrTranslateWithCallback invokes this; onSuccess gets the response text
     * and, as sn, the request id that method returned, and onFailure carries no error details.
     */
    public interface RequestCallback {

        void onSuccess(String content, String sn);

        void onFailure();
    }
}
