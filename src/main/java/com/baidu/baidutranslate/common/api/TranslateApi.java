/*
 * Builds and sends this app's requests to the translation backend. They cover the home feed and
 * content lookup, word books and saved words, home-page passage collects, statistics logs, second
 * translation, update checks and user info. Each method starts from buildBaseParams and puts its
 * own fields, usually including a "req" value that names the operation. Some attach the login
 * session with addSessionCookie, then sign with signQuery or signSorted and hand the params to a
 * client from ApiRequestHelper. Word-book and collect calls send a JSON string under "data"
 * through secondaryClient.enqueue, and most other calls use primaryClient.request. sendUserLog
 * alone uses syncClient and returns the Response.
 */
package com.baidu.baidutranslate.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.PassageCollectConverter;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static helpers. wordCollectPath is the single endpoint shared by every word-book
 * and saved-word call, which differ only in "req", such as addgroup, delword or mvwords.
 */
public class TranslateApi extends ApiRequestHelper {
    /**
     * 收藏单词
     */
    private static final String wordCollectPath = transAppUrl + "wordcollect";

    /**
     * 获取首页Feed流数据
     *
     * @param cdate 网络请求的时间
     * @param reqdate 本地数据的时间
     * @param requestCount 请求数量
     * @param callback 返回处理
     */
    public static void getFeedFlow(Context context,
                                   String cdate,
                                   String reqdate,
                                   int requestCount,
                                   ResponseCallback<?> callback) {
        // prepare() is called only here and in checkUpdate, in both cases before any
        // method-specific put.
        RequestParams params = buildBaseParams(context);
        params.prepare();
        params.put("req", "feedv2");
        params.put("cdate", cdate);
        params.put("reqdate", reqdate);
        params.putInt("reqcount", requestCount);
        // viewCount and the viewed ids are read from static state in FeedListAdapter at call time,
        // so the request carries whatever the feed list has recorded so far.
        params.putInt("viewCount", FeedListAdapter.getViewCount());
        params.put("ids", FeedListAdapter.getViewedIds());
        // Every method in this class signs only after all of its puts, so keep new parameters
        // above the signing call.
        signQuery(params);
        primaryClient.request(transAppUrl + "flowdata?", params, callback);
    }

    /**
     * 根据资源ID获取内容
     *
     * @param source 资源来源
     * @param id 资源ID
     * @param protocolKey 协议标示
     * @param callback 返回处理
     */
    public static void getUrlById(Context context,
                                  String source,
                                  long id,
                                  String protocolKey,
                                  ResponseCallback<?> callback) {
        // Same flowdata endpoint as getFeedFlow, told apart by req=getUrlByID, with no prepare()
        // call and no paging fields.
        RequestParams params = buildBaseParams(context);
        params.put("req", "getUrlByID");
        params.put("type", source);
        // The long id is sent as its decimal string, so 1024 becomes "1024".
        params.put("passage_id", String.valueOf(id));
        // When protocolKey is null or empty, the key is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(protocolKey)) {
            params.put("protocolKey", protocolKey);
        }
        signQuery(params);
        primaryClient.request(transAppUrl + "flowdata?", params, callback);
    }

    /**
     * Sends local group and word changes together in one "sync" request, stamped with the stored
     * favorite sync timestamp.
     */
    public static void syncFavorites(Context context,
                                     JSONArray addGroup,
                                     JSONArray delGroup,
                                     JSONArray addWord,
                                     JSONArray delWord,
                                     ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        JSONObject jsonObject = new JSONObject();
        JSONObject groupdata = new JSONObject();
        JSONObject worddata = new JSONObject();
        // The payload shape is
        // {"timestamp":T,"groupdata":{"add":[..],"del":[..]},"worddata":{"add":[..],"del":[..]}}.
        // With org.json, putting a null value removes the key, so passing null for delWord leaves
        // worddata as {"add":[..]}.
        long timestamp = Favorite2DaoExtend.getFavoriteSyncTimestamp(context);
        try {
            jsonObject.put("timestamp", timestamp);
            groupdata.put("add", addGroup);
            groupdata.put("del", delGroup);
            jsonObject.put("groupdata", groupdata);
            worddata.put("add", addWord);
            worddata.put("del", delWord);
            jsonObject.put("worddata", worddata);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whichever keys
            // were set before the failure.
            e.printStackTrace();
        }
        params.put("data", jsonObject.toString());
        Logger.debug("data:" + jsonObject.toString());
        params.put("req", "sync");
        SapiAccountManager.getInstance().getSession("bduss");
        // Unlike addGroup, this method has no isLogin check before attaching the session.
        addSessionCookie(params);
        signQuery(params);
        // Word-book traffic goes through secondaryClient.enqueue on wordCollectPath rather than
        // primaryClient.request.
        secondaryClient.enqueue(wordCollectPath, params, callback);
    }


    /**
     * 新建生词本
     *
     * @param context 上下文
     * @param group FavoriteGroup对象
     * @param callback 返回处理
     */
    public static void addGroup(Context context, FavoriteGroup group, ResponseCallback<?> callback){
        // When not logged in, the method returns without sending and without invoking the
        // callback, so a caller waiting on the callback gets nothing.
        if(!SapiAccountManager.getInstance().isLogin()){
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // The payload is {"groupname":name,"timestamp":updateTime} and carries no server id.
            obj.put("groupname",group.getName());
            obj.put("timestamp",group.getUpdateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = buildBaseParams(context);
        params.put("data",String.valueOf(obj));
        params.put("req","addgroup");
        addSessionCookie(params);
        signQuery(params);
        secondaryClient.enqueue(wordCollectPath,params,callback);
    }

    /**
     * 删除生词本
     *
     * @param context 上下文
     * @param group FavoriteGroup对象
     * @param callback 返回处理
     */
    public static void deleteGroup(Context context, FavoriteGroup group, ResponseCallback<?> callback){
        // The group is sent only when logged in and holding a server id. Either failed guard
        // returns silently without calling the callback.
        if(!SapiAccountManager.getInstance().isLogin()){
            return;
        }
        if(TextUtils.isEmpty(group.getServerId())){
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // The group is identified by its server id, with its update time sent as the
            // timestamp.
            obj.put("serverid",group.getServerId());
            obj.put("timestamp",group.getUpdateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = buildBaseParams(context);
        params.put("data",String.valueOf(obj));
        params.put("req","delgroup");
        addSessionCookie(params);
        signQuery(params);
        secondaryClient.enqueue(wordCollectPath,params,callback);
    }

    /**
     * 更新生词本名称
     *
     * @param context 上下文
     * @param group  FavoriteGroup 对象
     * @param callback 返回处理
     */
    public static void updateGroup(Context context, FavoriteGroup group, ResponseCallback<?> callback){
        if(!SapiAccountManager.getInstance().isLogin()){
            return;
        }
        // A group with no server id is skipped, exactly as in deleteGroup.
        if(TextUtils.isEmpty(group.getServerId())){
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("groupname",group.getName());
            // The new name travels with the server id, for example
            // {"groupname":"Verbs","serverid":"s1","timestamp":t}.
            obj.put("serverid",group.getServerId());
            obj.put("timestamp",group.getUpdateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = buildBaseParams(context);
        params.put("data",String.valueOf(obj));
        params.put("req","updategroup");
        addSessionCookie(params);
        signQuery(params);
        secondaryClient.enqueue(wordCollectPath,params,callback);
    }

    /**
     *
     * 添加收藏单词
     * @param context 上下文
     * @param favorite Favorite2 对象
     * @param callback 返回处理
     */
    public static void addWord(Context context, Favorite2 favorite, ResponseCallback<?> callback){
        // Building the JSON, putting the params and enqueuing all sit in one try block. If
        // favoriteToJson or getFavoriteGroupJson throws, nothing is sent and the callback is never
        // called.
        if(!SapiAccountManager.getInstance().isLogin()){
            return;
        }
        RequestParams params = buildBaseParams(context);
        JSONObject obj = new JSONObject();
        try {
            obj.put("worddata",FavoriteUtils.favoriteToJson(context,favorite));
            // groupdata is looked up from the word's local group id rather than taken from a
            // passed group.
            obj.put("groupdata",FavoriteUtils.getFavoriteGroupJson(context,favorite.getFavoriteGroupId()));
            params.put("data",String.valueOf(obj));
            params.put("req","addword");
            addSessionCookie(params);
            signQuery(params);
            Logger.debug("add sync data = " + obj);
            secondaryClient.enqueue(wordCollectPath,params,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 删除收藏单词
     *
     * @param context  上下文
     * @param favorite   Favorite2 对象
     * @param callback 返回处理
     */
    public static void deleteWord(Context context, Favorite2 favorite, ResponseCallback<?> callback){
        //如果生词本没同步到服务器，则不同步删除
        FavoriteGroup favoriteGroup = favorite.getFavoriteGroup();
        // The only guard here is that the word's group exists and has a server id, and there is no
        // login check as addWord has. A null group also skips the request.
        if(favoriteGroup == null || TextUtils.isEmpty(favoriteGroup.getServerId())) return;
        RequestParams params = buildBaseParams(context);
        JSONObject obj = new JSONObject();
        try {
            obj.put("worddata", FavoriteUtils.favoriteToJson(context,favorite));
            // The same try block covers building and sending, so a JSON failure means no request
            // and no callback.
            obj.put("groupdata",FavoriteUtils.getFavoriteGroupJson(context,favorite.getFavoriteGroupId()));
            params.put("data",String.valueOf(obj));
            params.put("req","delword");
            addSessionCookie(params);
            signQuery(params);
            secondaryClient.enqueue(wordCollectPath,params,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 批量删除单词
     * @param context 上下文
     * @param favorites List<Favorite2>的对象
     * @param group FavoriteGroup对象
     * @param callback 返回处理
     */
    public static void batchDeleteWords(Context context, List<Favorite2> favorites, FavoriteGroup group, ResponseCallback<?> callback){
        //如果生词本没同步到服务器，则不同步删除
        if(group == null || TextUtils.isEmpty(group.getServerId())) return;
        // group is null-checked and needs a server id, but this method has no login check.
        RequestParams params = buildBaseParams(context);
        JSONObject obj = new JSONObject();
        try {
            obj.put("groupdata", FavoriteUtils.favoriteGroupToJson(group));
            JSONArray array = new JSONArray();
            // Words are placed by index, so worddata keeps list order: two favorites give [w0,
            // w1], and an empty list sends an empty array.
            for (int i = 0; i < favorites.size(); i++){
                array.put(i,FavoriteUtils.favoriteToJson(context,favorites.get(i)) );
            }
            obj.put("worddata", array);
            params.put("data", String.valueOf(obj));
            params.put("req", "batdelwords");
            // The session is sent as a BDUSS parameter read from SapiAccountManager, instead of
            // through addSessionCookie as in the other word calls.
            params.put("BDUSS", SapiAccountManager.getInstance().getSession("bduss"));
            signQuery(params);
            secondaryClient.enqueue(wordCollectPath,params,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 批量移动单词
     *
     * @param context 上下文
     * @param favorites List<Favorite2>的对象
     * @param group FavoriteGroup对象
     * @param callback 返回处理
     */
    public static void moveWords(Context context, List<Favorite2> favorites, FavoriteGroup group, ResponseCallback<?> callback){
        if(!SapiAccountManager.getInstance().isLogin()){
            return;
        }
        // A group with no server id, or a null group, ends the call silently after the login
        // check.
        if(group == null || TextUtils.isEmpty(group.getServerId())) return;
        RequestParams params = buildBaseParams(context);
        JSONObject obj = new JSONObject();
        try {
            // groupdata is built directly from the passed group, whereas addWord and deleteWord
            // look the group up from the word's group id.
            obj.put("groupdata", FavoriteUtils.favoriteGroupToJson(group));
            JSONArray array = new JSONArray();
            for (int i = 0; i < favorites.size(); i++){
                array.put(i,FavoriteUtils.favoriteToJson(context,favorites.get(i)) );
            }
            obj.put("worddata", array);
            params.put("data", String.valueOf(obj));
            // The debug log prints the whole payload, including every word JSON.
            Logger.debug("json = " + obj);
            params.put("req", "mvwords");
            addSessionCookie(params);
            signQuery(params);
            secondaryClient.enqueue(wordCollectPath,params,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页收藏同步
     *
     * @param addData 添加json数组
     * @param deleteData 删除json数组
     * @param callback 回调
     */
    public static void syncCollects(Context context, JSONArray addData, JSONArray deleteData, ResponseCallback<?> callback){
        RequestParams params = buildBaseParams(context);
        JSONObject jsonObject = new JSONObject();
        // Collect sync reads its own timestamp from PassageCollectDaoExtend, separate from the
        // favorite sync timestamp used by syncFavorites.
        long timestamp = PassageCollectDaoExtend.getSyncTimestamp(context);
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("data_add", addData);
            jsonObject.put("data_delete", deleteData);
            // data_update is always an empty array, so only additions and deletions travel in this
            // request.
            jsonObject.put("data_update", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", jsonObject.toString());
        Logger.info("data:"+jsonObject.toString());
        params.put("req", "collect_sync");
        SapiAccountManager.getInstance().getSession("bduss");
        addSessionCookie(params);
        signQuery(params);
        // All three collect calls post to the same collectint endpoint and differ only in req:
        // collect_sync, collect_add or collect_del.
        secondaryClient.enqueue(transAppUrl + "/collectint?", params, callback);
    }

    /**
     * 首页收藏增加
     *
     * @param collect 新增的首页收藏
     * @param callback 回调
     */
    public static void addCollect(Context context, PassageCollect collect, ResponseCallback<?> callback) {
        JSONArray addData = new JSONArray();
        // The single collect is wrapped in a one-element array, giving {"data_add":[c]} with no
        // timestamp, unlike syncCollects.
        addData.put(PassageCollectConverter.toJson(collect));

        RequestParams params = buildBaseParams(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data_add", addData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", jsonObject.toString());
        params.put("req", "collect_add");
        SapiAccountManager.getInstance().getSession("bduss");
        addSessionCookie(params);
        signQuery(params);
        secondaryClient.enqueue(transAppUrl + "/collectint?", params, callback);
    }

    /**
     * 首页收藏减少
     *
     * @param collect 删除的首页收藏
     * @param callback 回调
     */
    public static void deleteCollect(Context context, PassageCollect collect, ResponseCallback<?> callback) {
        JSONArray deleteData = new JSONArray();
        // Mirrors addCollect, giving {"data_delete":[c]} with no timestamp.
        deleteData.put(PassageCollectConverter.toJson(collect));

        RequestParams params = buildBaseParams(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data_delete", deleteData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", jsonObject.toString());
        Logger.info("data:"+jsonObject.toString());
        params.put("req", "collect_del");
        SapiAccountManager.getInstance().getSession("bduss");
        addSessionCookie(params);
        signQuery(params);
        secondaryClient.enqueue(transAppUrl + "/collectint?", params, callback);
    }

    /**
     * 首页收藏列表查询
     *
     * @param callback 返回
     */
    public static void fetchCollectIds(Context context, ResponseCallback<?> callback){
        RequestParams params = buildBaseParams(context);
        params.put("req","ids");
        // Signed with signSorted, as are the pvstat, userlog, comment, userinfo and location
        // calls. The other methods use signQuery.
        signSorted(params);
        primaryClient.request(transAppUrl + "/funscreen/collect", params, callback);
    }

    /**
     * 发送翻译tips埋点统计信息
     *
     * @param sid 用户统计用的sid
     * @param tips tips标识
     * @param action 动作
     * @param callback 返回处理
     */
    public static void sendStatLog(String sid, String tips, int action, String translateFrom, String translateTo, ResponseCallback<?> callback) {
        // Takes the Context from BaseApplication, so callers need none. No req is put, and the
        // tjlog endpoint receives logkey, logvalue, atype, tid and vid.
        RequestParams params = buildBaseParams(BaseApplication.getInstance());
        params.put("logkey", sid);
        params.put("logvalue", tips);
        params.putInt("atype", action);
        params.put("tid", translateFrom);
        params.put("vid", translateTo);
        signQuery(params);
        primaryClient.request(transAppUrl + "tjlog?", params, callback);
    }

    /**
     * 发送页面统计信息统计
     *
     * @param req 请求类型
     * @param param 参数
     * @param callback 返回
     */
    public static void sendPvStat(String req, String param, ResponseCallback<?> callback) {
        // Returns without sending or invoking the callback when req or param is empty or the
        // device reports no network connection.
        if (TextUtils.isEmpty(req) || TextUtils.isEmpty(param) || !NetworkUtil.isConnected(BaseApplication.getInstance())) {
            return;
        }
        RequestParams params = buildBaseParams(BaseApplication.getInstance());
        params.put("req", req);
        params.put("param", param);
        signSorted(params);
        primaryClient.request(transAppUrl + "/fanyitj/pvstat", params, callback);
    }

    /**
     * 发送请求，增加user_log
     *
     * @param logValue 一个字典串
     * @return 网络请求的response
     */
    public static Response sendUserLog(Context context,
                                       String logValue) {
        // Shares the pvstat endpoint with sendPvStat but fixes req to "userlog" and skips the
        // network check.
        RequestParams params = buildBaseParams(context);
        params.put("req", "userlog");
        params.put("param", logValue);
        signSorted(params);
        // executeWithRetry hands the Response straight back to the caller instead of delivering it
        // through a callback.
        return syncClient.executeWithRetry(transAppUrl + "/fanyitj/pvstat", params);
    }

    /**
     * 二次翻译
     *
     * @param context 上下文
     * @param params 附加的请求参数
     * @param callback 回调
     */
    public static void secondTranslate(Context context, Map<String, String> params, ResponseCallback<?> callback) {
        RequestParams requestParams = buildBaseParams(context);
        // The fixed fields go in first: trans_mode 3, req secondtrans and type json.
        requestParams.put("trans_mode", "3");
        requestParams.put("req", "secondtrans");
        requestParams.put("type", "json");
        // Caller entries are put after the fixed fields. A caller key equal to one of them, such
        // as "req", is therefore put a second time, and the outcome depends on how RequestParams
        // handles repeated keys.
        for (String key : params.keySet()) {
            requestParams.put(key, params.get(key));
        }
        signQuery(requestParams);
        // Second translation and checkUpdate post to agentUrl rather than to a path under
        // transAppUrl.
        primaryClient.request(agentUrl, requestParams, callback);
    }

    /**
     * 统计H5活动页的统计
     *
     * @param activityId 活动id
     * @param taskId 任务ID
     * @param callback 返回处理
     */
    public static void reportH5Activity(Context context, String activityId, String taskId, ResponseCallback<?> callback){
        RequestParams params = buildBaseParams(context);
        // No req value is set here; the h5count path alone selects the endpoint, and the session
        // cookie is attached.
        params.put("taskId", taskId);
        params.put("activityId", activityId);
        addSessionCookie(params);
        signQuery(params);
        secondaryClient.enqueue(transAppUrl + "/h5act/h5count?", params, callback);
    }
    
    /**
     * 版本更新请求
     *
     * @param context 上下文
     * @param callback 返回回调
     */
    public static void checkUpdate(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        // As in getFeedFlow, prepare() runs before the method-specific puts.
        params.prepare();
        params.put("req", "update");
        params.put("type", "app");
        signQuery(params);
        primaryClient.request(agentUrl, params, callback);
    }

    /**
     * 所属评论列表请求
     *
     * @param context 上下文
     * @param callback 返回回调
     */
    public static void getMyComments(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        // Only the base parameters and the session cookie are sent, with no req value.
        addSessionCookie(params);
        signSorted(params);
        primaryClient.request(transAppUrl + "comment/my", params, callback);
    }
    
    /**
     * 编辑用户信息回调
     * 
     * @param context 上下文
     * @param type 编辑字段的类型
     * @param value 编辑的内容
     * @param callback 返回回调
     */
    public static void editUserInfo(Context context, String type, String value, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        // type names the field being edited and value holds its new content. The same
        // user/userinfo endpoint serves searchUserInfo with req=search.
        params.put("req", "edit");
        params.put("type", type);
        params.put("value", value);
        signSorted(params);
        primaryClient.request(transAppUrl + "user/userinfo", params, callback);
    }
    
    /**
     * 搜索用户信息回调
     * 
     * @param context 上下文
     * @param callback 返回回调
     */
    public static void searchUserInfo(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        params.put("req", "search");
        signSorted(params);
        primaryClient.request(transAppUrl + "user/userinfo", params, callback);
    }
    
    /**
     * 获取地理位置信息
     * 
     * @param context 上下文
     * @param callback 返回回调
     */
    public static void getLocation(Context context, ResponseCallback<?> callback) {
        RequestParams params = buildBaseParams(context);
        if (!TextUtils.isEmpty("")) {
            params.put("ip", "");
        }
        // Only the base parameters are signed and sent to api/getlocaltion.
        signSorted(params);
        primaryClient.request(transAppUrl + "api/getlocaltion", params, callback);
    }
}
