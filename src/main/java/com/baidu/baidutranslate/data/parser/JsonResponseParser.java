/*
 * Static helpers that turn server JSON responses, stored preference strings and one bundled asset
 * into the app's model objects. Most methods parse with org.json, check an "errno" or "error"
 * field, then hand each list item to a dedicated parser class. A few map the whole text through
 * the shared Gson instance. Most methods catch their own exceptions and return null, an empty
 * container or a partly filled result instead of throwing. parseOfflineData also writes status,
 * expiry and sales through OfflineDataUtil, and caches the raw response in AppPreferences when the
 * device is online.
 */
package com.baidu.baidutranslate.data.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.data.parser.PicksActivityParser;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.data.model.CommentList;
import com.baidu.baidutranslate.data.model.MessageNotificationData;
import com.baidu.baidutranslate.data.model.MessageNotificationListData;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.OfflineGoodcase;
import com.baidu.baidutranslate.data.model.OfflineOrderData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.data.model.RedPacket;
import com.baidu.baidutranslate.data.model.SignInData;
import com.baidu.baidutranslate.data.model.TextComment;
import com.baidu.baidutranslate.data.model.VideoCollectData;
import com.baidu.baidutranslate.data.model.VoiceContributionData;
import com.baidu.baidutranslate.funnyvideo.data.model.ItemGroup;
import com.baidu.baidutranslate.funnyvideo.data.model.StepCounter;
import com.baidu.baidutranslate.humantrans.data.BalanceInfo;
import com.baidu.baidutranslate.humantrans.data.BalanceRecord;
import com.baidu.baidutranslate.humantrans.data.HumanTransOrderInfo;
import com.baidu.baidutranslate.humantrans.data.VoiceCouponData;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.parse.BalanceRecordParser;
import com.baidu.baidutranslate.humantrans.parse.OrderInfoParser;
import com.baidu.baidutranslate.pic.data.OcrResultListData;
import com.baidu.baidutranslate.trans.model.DictGroup;
import com.baidu.baidutranslate.trans.model.DictInfo;
import com.baidu.baidutranslate.trans.parser.BarrageListParser;
import com.baidu.baidutranslate.trans.parser.PopupCardParser;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one static Gson instance; no other state is shared between calls,
 * so the methods can be called in any order.
 */
public final class JsonResponseParser {

    /**
     * Returns true only when the top-level "invitation_code" is a JSON object whose "is_show"
     * reads as "1". optString also turns a numeric 1 into "1", so
     * {"invitation_code":{"is_show":1}} gives true. A string under "invitation_code" gives false,
     * because optJSONObject then returns null. Unparseable input also gives false.
     */
    public static boolean isInvitationShown(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("invitation_code")) {

                JSONObject jsonObject = object.optJSONObject("invitation_code");

                if (jsonObject != null) {

                    if (jsonObject.has("is_show")) {
                        String is_show = jsonObject.optString("is_show");
                        if ("1".equals(is_show)) {
                            return true;
                        }
                    }
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a map with the keys "pro" and "data". It merges the per-product "payinfo" block into
     * the matching subproducts of the "pro" list before returning. Any exception anywhere discards
     * the partial work and returns null.
     */
    public static Map<String, OffLineDataList> parseOfflineData(Context context, String result) {

        OfflineOrderParser offlineOrderParser;
        Map<String, OffLineDataList> map;

        try {
            offlineOrderParser = new OfflineOrderParser();
            map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when "pro" or "data" is absent, so a response missing either key
            // yields null rather than a half-filled map.
            String pro = jsonObject.getString("pro");
            String data = jsonObject.getString("data");

            OffLineDataList offLineDataList = GSON.fromJson(pro,
                    OffLineDataList.class);

            // "payinfo" is optional; when it is absent, every subproduct keeps the values Gson
            // read from "pro".
            JSONObject jsonObject2 = jsonObject.optJSONObject("payinfo");

            Logger.logInfo("payinfo = " + jsonObject2);

            if (jsonObject2 != null) {

                // Each payinfo key is treated as a product id and compared with getProdid on every
                // subproduct of every language entry, so the work grows with keys × entries ×
                // subproducts.
                Iterator<String> iterator = jsonObject2.keys();

                while (iterator.hasNext()) {

                    String key = iterator.next();

                    JSONObject jsonObject3 = jsonObject2.optJSONObject(key);

                    for (int i = 0; i < offLineDataList.getList().size(); i++) {

                        OffLineData offline = offLineDataList.getList().get(i);
                        // The paid and free subproducts are gathered into one list so a payinfo
                        // key can update either kind. The list holds the same objects that sit
                        // inside offLineDataList, so the setters below change the returned "pro"
                        // data directly.
                        List<OfflineSubData> data2 = new ArrayList<OfflineSubData>();

                        if (offline.getSubprod() != null) {
                            data2.addAll(offline.getSubprod());
                        }

                        if (offline.getFreesubprod() != null) {
                            data2.addAll(offline.getFreesubprod());
                        }

                        if (data2.size() > 0) {

                            for (int j = 0; j < data2.size(); j++) {

                                if (key.equals(data2.get(j).getProdid())) {

                                    OfflineSubData mOfflineSubData = data2.get(j);
                                    // isNull is true both for a missing key and for an explicit
                                    // JSON null, so only fields the server actually sent overwrite
                                    // the values from "pro".
                                    if (!jsonObject3.isNull("status")) {
                                        Logger.logInfo("prodid = "+key+"--status = "+jsonObject3.optString("status"));
                                        mOfflineSubData.setStatus(jsonObject3.optString("status"));
                                        // The status is also persisted per language through
                                        // OfflineDataUtil, so it outlives this parse.
                                        OfflineDataUtil.setOfflineStatus(context, jsonObject3.optString("status"), offline.getLang());
                                    }
                                    if (!jsonObject3.isNull("expire")) {
                                        mOfflineSubData.setExpirationTime(jsonObject3.optString("expire"));
                                        Logger.logInfo(jsonObject3.optString("expire"));
                                        // The expiry is stored per language; the two log lines
                                        // that follow read it back from storage and from the model
                                        // object.
                                        OfflineDataUtil.saveExpire(context, jsonObject3.optString("expire"), offline.getLang());
                                        Logger.logInfo("expire = " + OfflineDataUtil.getExpire(context, offline.getLang()));
                                        Logger.logInfo("expire = " + mOfflineSubData.getExpire());
                                    }
                                    if (!jsonObject3.isNull("currenttime")) {
                                        mOfflineSubData.setCurrentTime(jsonObject3
                                                .optString("currenttime"));
                                    }

                                    // A fresh order list replaces the subproduct's old one
                                    // whenever "orderlist" is present. Null array slots are
                                    // skipped, and each remaining entry goes through the shared
                                    // OfflineOrderParser.
                                    JSONArray orderArray = jsonObject3.optJSONArray("orderlist");
                                    if (orderArray != null) {
                                        List<OfflineOrderData> list = new ArrayList<OfflineOrderData>();
                                        for (int o = 0; o < orderArray.length(); o++) {
                                            if (!orderArray.isNull(o)) {
                                                OfflineOrderData mOfflineOrderData;

                                                mOfflineOrderData = offlineOrderParser.parse(orderArray
                                                        .getJSONObject(o));

                                                list.add(mOfflineOrderData);
                                            }
                                        }
                                        mOfflineSubData.setOrderList(list);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The raw response is cached only while a network connection is reported, so an
            // offline call does not overwrite the stored copy.
            if(NetworkUtil.isNetworkConnected(context)) {
                AppPreferences.getInstance(context).setOfflineAll(result);
            }

            // 保存销量
            for (int i = 0; i < offLineDataList.getList().size(); i++) {
                OffLineData offlineData = offLineDataList.getList().get(i);

                // Only the first paid subproduct's sales figure is saved per language; languages
                // with no paid subproducts are skipped.
                List<OfflineSubData> subList = offlineData.getSubprod();
                if (subList != null && subList.size() > 0) {
                    OfflineDataUtil.saveSales(
                            context, offlineData.getLang(), subList.get(0).getSales());
                    Logger.logInfo("sales = "+
                            subList.get(0).getSales());
                }
            }
            // Only "pro" carries the payinfo merge; the "data" list is parsed separately by Gson
            // with no status or order updates.
            map.put("pro", offLineDataList);
            map.put("data", GSON.fromJson(data, OffLineDataList.class));
            return map;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns only the "data" list. optString gives "" when the key is missing, and Gson maps
     * empty input to null, so a missing "data" returns null just as a parse failure does.
     */
    public static OffLineDataList parseOfflineDataList(String result) {

        OffLineDataList offLineDataList = null;

        try {
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.optString("data");
            offLineDataList = GSON.fromJson(data, OffLineDataList.class);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return offLineDataList;
    }


    /**
     * Shared by every Gson-based method here. As a static field it is initialised when the class
     * loads, before any of the methods above can run, even though it is declared after their code.
     */
    private static Gson GSON = new Gson();

    /**
     * Maps the whole response body onto OcrResult in one step; returns null when Gson cannot parse
     * it.
     */
    public static OcrResult parseOcrResult(String result) {
        OcrResult ocrResult = null;
        try {
            ocrResult = GSON.fromJson(result, OcrResult.class);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ocrResult;
    }

    /**
     * Reads the bundled "offline/goodcase.json" asset and maps it to lists of OfflineGoodcase
     * keyed by string.
     */
    public static Map<String, List<OfflineGoodcase>> loadOfflineGoodcases(Context context) {
        String result = OfflineResourceUtil.readAssetText(context, "offline/goodcase.json");
        Map<String, List<OfflineGoodcase>> caseMap = new LinkedHashMap<String, List<OfflineGoodcase>>();
        try {
            // The anonymous TypeToken subclass keeps the generic Map and List types at runtime,
            // which a plain class literal cannot express. The empty LinkedHashMap above is
            // returned only when parsing throws; otherwise the map Gson builds replaces it.
            Type type = new TypeToken<Map<String, List<OfflineGoodcase>>>(){}.getType();
            caseMap = GSON.fromJson(result, type);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return caseMap;
    }

    /**
     * Always returns a container object, and callers read the outcome from its notification list.
     * The list is null when "errno" is non-zero or missing (it defaults to -1) or when parsing
     * throws. It is an empty list when "data" or its "list" is absent.
     */
    public static MessageNotificationListData parseNotificationList(String result) {
        MessageNotificationListData data = new MessageNotificationListData();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errNo = jsonObject.optInt("errno", -1);
            if (errNo != 0) {
                data.setNotificationData(null);
                return data;
            }
            JSONObject dataObjt = jsonObject.optJSONObject("data");
            List<MessageNotificationData> list = new ArrayList<>();

            if(dataObjt == null) {
                data.setNotificationData(list);
                return data;
            }
            // optLong yields 0 when "timestamp" is missing, so the last timestamp is still set
            // before any early return for a missing list.
            long timestamp = dataObjt.optLong("timestamp");
            data.setLastTimeStamp(timestamp);

            JSONArray array = dataObjt.optJSONArray("list");
            if(array == null) {
                data.setNotificationData(list);
                return data;
            }

            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object entry. The catch below then sets the list
                // to null, dropping items already parsed.
                JSONObject jObject = array.getJSONObject(i);
                MessageNotificationParser parser = new MessageNotificationParser();
                MessageNotificationData noData = parser.parseMessage(jObject);
                list.add(noData);
            }
            data.setNotificationData(list);
        } catch(Exception e) {
            data.setNotificationData(null);
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns null when "errno" is missing or non-zero, and an empty list when "data" or "list" is
     * absent. The user name, avatar and "total" (-1 when absent) sit once on "data" and are copied
     * onto every item. If an item fails after the errno check, the list parsed so far is returned.
     */
    public static List<VoiceContributionData> parseVoiceContributions(String result) {
        List<VoiceContributionData> list = null;
        VoiceContributionData voiceData;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errNo = jsonObject.optInt("errno", -1);
            if (errNo != 0) {
                return null;
            }
            list = new ArrayList<VoiceContributionData>();
            JSONObject dataObjt = jsonObject.optJSONObject("data");
            if(dataObjt == null) {
                return list;
            }

            String userName = dataObjt.optString("user_name");
            String userIcon = dataObjt.optString("user_pic");
            int total = dataObjt.optInt("total", -1);
            JSONArray array = dataObjt.optJSONArray("list");
            if(array == null) {
                return list;
            }

            VoiceContributionParser voiceContributionParser = new VoiceContributionParser();

            for (int i = 0; i < array.length(); i++) {
                JSONObject jObject = array.getJSONObject(i);

                // Each item is built by the static parseVoiceContribution, then given the shared
                // user fields.
                voiceData = VoiceContributionParser.parseVoiceContribution(jObject);
                voiceData.setUserName(userName);
                voiceData.setUserIcon(userIcon);
                voiceData.setTotal(total);

                list.add(voiceData);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null when "error" is non-zero, and an empty list when "data" is missing or empty.
     * optInt without a default gives 0, so a response with no "error" field counts as success. An
     * exception mid-loop returns the items parsed so far.
     */
    public static List<PicksActivityData> parsePicksActivities(String result) {
        List<PicksActivityData> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errNo = jsonObject.optInt("error");
            if (errNo != 0) {
                return null;
            }
            // The server's "cur_date" is stamped onto every activity, so later time checks can use
            // server time rather than the device clock.
            String curDate = jsonObject.optString("cur_date");
            PicksActivityParser picksActivityParser = new PicksActivityParser();
            JSONArray array = jsonObject.optJSONArray("data");
            if(CollectionUtils.isEmpty(array)) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jObject = array.optJSONObject(i);
                PicksActivityData picksData = picksActivityParser.parseActivity(jObject);
                picksData.setServerCurrentTime(curDate);
                list.add(picksData);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Appends {"time","uid"} to the JSON array stored in oldValue and returns the new array text;
     * null or empty oldValue starts a fresh array. For example, oldValue "[]" with time "t1" and
     * uid "u1" gives [{"time":"t1","uid":"u1"}]. Returns null when oldValue is not a valid JSON
     * array. parseUidTimeList reads this format back.
     */
    public static String appendUserInfo(String oldValue, String time, String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray;
            if (!TextUtils.isEmpty(oldValue)) {
                jsonArray = new JSONArray(oldValue);
            } else {
                jsonArray = new JSONArray();
            }
            jsonObject.put("time", time);
            jsonObject.put("uid", uid);
            // Putting at index length() places the object just past the last element, which is the
            // same as appending.
            jsonArray.put(jsonArray.length(), jsonObject);

            Logger.logInfo("user info = " + jsonArray.toString());

            return jsonArray.toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns null for empty input, a non-"0" errno, a missing "data" object or any exception. A
     * missing "list" gives an empty list instead.
     */
    public static List<VideoCollectData> parseVideoCollects(String result) {
        JSONObject jsonObject;
        if(TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            jsonObject = new JSONObject(result);
            // errno is compared as text; optString turns a numeric 0 into "0", so both forms count
            // as success.
            String errno = jsonObject.optString("errno");
            if(!"0".equals(errno)) {
                return null;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if(data == null) {
                return null;
            }
            List<VideoCollectData> videoCollectDatas = new ArrayList<>();
            JSONArray array = data.optJSONArray("list");
            VideoCollectParser videoCollectParser = new VideoCollectParser();
            // A missing "list" gives length 0, so the loop is skipped and an empty list is
            // returned.
            int length = array == null ? 0 : array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jObject = array.getJSONObject(i);
                videoCollectDatas.add((VideoCollectData)videoCollectParser.parse(jObject));
            }
            return videoCollectDatas;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads back the array written by appendUserInfo and turns each element into a map with "uid"
     * and "time". Missing fields become "". Null or empty input returns an empty list.
     */
    public static List<Map<String, String>> parseUidTimeList(String response) {
        
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        
        if (!TextUtils.isEmpty(response)) {
            try {
                // A JSONException stops the loop, and the entries read so far are returned.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("uid", object.optString("uid"));
                    dataMap.put("time", object.optString("time"));
                    dataList.add(dataMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return dataList;
    }

    /**
     * Hands the "data" object to RedPacketParser; returns null when "data" is missing or the text
     * is not valid JSON.
     */
    public static RedPacket parseRedPacket(String result) {
        RedPacketParser redPacketParser = new RedPacketParser();
        RedPacket redPacket = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                redPacket = redPacketParser.parseRedPacket(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return redPacket;
    }

    /**
     * Gives -1 only when the text cannot be parsed. A valid object without an "error" field gives
     * 0 from optInt.
     */
    public static int parseErrorCode(String result) {
        int errorCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            errorCode = jsonObject.optInt("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Returns null when "errno" is non-zero, when "list" is missing or empty, or on any exception,
     * including a missing "data" object. The user name and avatar sit once on "data" and are
     * copied onto every comment.
     */
    public static CommentList parseCommentList(String response) {
        JSONObject json;
        CommentList commentList = new CommentList();
        List<TextComment> textCommentList = new ArrayList<>();
        TextCommentParser commentParser;
        try {
            json = new JSONObject(response);
            int errorCode = json.optInt("errno");
            if (errorCode != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            // The paging fields "cpp", "total" and "uk" are set first, but they are discarded if
            // the empty-list check below returns null.
            commentList.setCpp(data.optInt("cpp"));
            commentList.setTotal(data.optInt("total"));
            commentList.setUk(data.optString("uk"));
            String userName = data.optString("user_name");
            String userIcon = data.optString("user_pic");
            JSONArray jsonlist = data.optJSONArray("list");
            if (CollectionUtils.isEmpty(jsonlist)) {
                return null;
            }
            commentParser = new TextCommentParser();
            TextComment textCommentData;
            for (int i = 0; i < jsonlist.length(); i++) {
                JSONObject item = jsonlist.optJSONObject(i);
                // Each comment is built by the static parseTextComment; a failure on any item
                // returns null for the whole call.
                textCommentData = TextCommentParser.parseTextComment(item);
                textCommentData.setUserName(userName);
                textCommentData.setAvatarUrl(userIcon);
                textCommentList.add(textCommentData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        commentList.setDatas(textCommentList);
        return commentList;
    }

    /**
     * Pairs each "src"/"dst" entry of the "data" array with the language codes the caller passes
     * in. For example, with srcLan "en" and dstLan "zh",
     * {"error":0,"data":[{"src":"a","dst":"b"}]} gives one entry (en, zh, a, b). Returns null on a
     * non-zero "error", a missing "data" or any exception.
     */
    public static List<OcrResultListData> parseOcrResultList(String response, String srcLan, String dstLan) {
        JSONObject json;

        try {
            json = new JSONObject(response);
            int errorCode = json.optInt("error");
            if (errorCode != 0) {
                return null;
            }

            JSONArray data = json.optJSONArray("data");
            if (data == null) return null;

            List<OcrResultListData> resultList = new ArrayList<>();
            // An empty "data" array gives an empty list rather than null, so callers can tell "no
            // text found" apart from a failed request.
            if (data.length() == 0) return resultList;
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                if (item == null) return resultList;

                String src = item.optString("src");
                String dst = item.optString("dst");

                resultList.add(new OcrResultListData(srcLan, dstLan, src, dst));
            }
            return resultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads data.is_qd_success, data.continous_qd_days, data.account.JifenBalance and, from
     * data.conf, the two descriptions and the "jifen" integer array. A missing nested object or a
     * non-integer array entry throws, and the method returns null.
     */
    public static SignInData parseSignIn(String response) {
        JSONObject json;
        SignInData signInData = new SignInData();
        try {
            json = new JSONObject(response);
            int errorCode = json.optInt("error");
            if (errorCode != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            signInData.setIsFirstSigned(data.optInt("is_qd_success"));
            signInData.setConsecutiveDay(data.optInt("continous_qd_days"));
            // The balance lives in a nested "account" object, not directly on "data".
            signInData.setTotalPoints(data.optJSONObject("account").optInt("JifenBalance"));
            JSONObject conf = data.optJSONObject("conf");
            signInData.setSignRuleDescZh(conf.optString("desc"));
            signInData.setSignRuleDescEn(conf.optString("desc_en"));
            JSONArray gradeJson = conf.optJSONArray("jifen");
            List<Integer> gradeList = new ArrayList<>();
            for (int i = 0; i < gradeJson.length(); i++) {
                gradeList.add(gradeJson.getInt(i));
            }
            signInData.setSignGradeList(gradeList);
            return signInData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String parseAuthUrl(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int errorCode = json.optInt("error");
            if (errorCode != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            // Returns "" when "auth_url" is absent. A non-zero "error", a missing "data" object or
            // an unparseable response gives null.
            return data.optString("auth_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int parseErrno(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "errno" and an unparseable response both give 0, so a 0 from this method
            // does not by itself prove the text was valid.
            return jsonObject.optInt("errno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String parseUnbox(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Returns "" when "unbox" is absent, and null only when the text cannot be parsed.
            return jsonObject.optString("unbox");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String parseEntry(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);

            // Returns "" when "entry" is absent, and null only when the text cannot be parsed.
            return jsonObject.optString("entry");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses the text and delegates to parseInvitationData; null is returned only when the text is
     * not valid JSON.
     */
    public static Map<String, String> parseInvitation(String response) {
        Map<String, String> map = null;
        try {
            JSONObject json = new JSONObject(response);
            map = parseInvitationData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Copies "invitype" and "packet" from the "data" object, each "" when missing. It returns an
     * empty map when there is no "data" key. It has no try block of its own, so exceptions reach
     * the caller.
     */
    public static Map<String, String> parseInvitationData(JSONObject json) {

        Map<String, String> invitationMap = new HashMap<>();

        if (json.has("data")) {
            JSONObject dataObject = json.optJSONObject("data");
            invitationMap.put("invitype", dataObject.optString("invitype"));
            invitationMap.put("packet", dataObject.optString("packet"));
        }

        return invitationMap;
    }

    /**
     * Returns null when the key is absent; otherwise optString gives the value as text, including
     * the JSON text of an object value.
     */
    public static String parseInvitationCode(JSONObject json) {
        String invitationCode = null;
        if (json.has("invitation_code")) {
            invitationCode = json.optString("invitation_code");
        }
        return invitationCode;
    }

    /**
     * operationType 1 reads the stored OCR operation data; any other value reads the stored
     * translation-result data. It picks the activity whose "query" array holds a string equal to
     * source, then parses that activity's "animation" and "activity" objects into map entries. It
     * returns an empty map when nothing matches or anything throws, for example when the stored
     * text is empty.
     */
    public static Map<String, Object> loadTransActivities(Context context, String source, int operationType) {
        String result = "";
        if (operationType == 1) {
            result = AppPreferences.getInstance(context).getOcrResultOperationDatas();
        } else {
            result = AppPreferences.getInstance(context).getTransResultOperationDatas();
        }
        Map<String, Object> activitiesMap = new HashMap<>();
        JSONObject activityJson = null;
        try {
            JSONObject json = new JSONObject(result);
            JSONArray activities = json.optJSONArray("activities");
            // The break only leaves the inner loop, so the scan goes on and the last matching
            // activity wins. For example, with activities A{query:["hi"]} and
            // B{query:["hi","yo"]}, source "hi" selects B.
            for (int i = 0; i < activities.length(); i++) {
                JSONArray query = activities.optJSONObject(i).optJSONArray("query");
                for (int j = 0; j < query.length(); j++) {
                    if (source.equals(query.optString(j))) {
                        activityJson = activities.optJSONObject(i);
                        break;
                    }
                }
            }
            // Each key is added only when its parser returns non-null, so callers must allow
            // either key to be missing.
            if (activityJson != null) {
                BarrageListParser barrageListParser = new BarrageListParser();
                DictGroup animation = barrageListParser.parseBarrageList(activityJson.optJSONObject("animation"));
                PopupCardParser popupCardParser = new PopupCardParser();
                DictInfo activity = popupCardParser.parseCard(activityJson.optJSONObject("activity"));
                if (animation != null) {
                    activitiesMap.put("trans_result_animation", animation);
                }
                if (activity != null) {
                    activitiesMap.put("trans_result_operation", activity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return activitiesMap;
    }

    /**
     * Unlike parsePicksActivities, a missing "error" defaults to -1 and returns null. Only items
     * whose "type" equals 4003 are parsed; the rest are skipped. A non-object entry or any
     * exception returns null for the whole list.
     */
    public static List<PicksActivityData> parseFilteredPicks(String result) {
        List<PicksActivityData> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errNo = jsonObject.optInt("error", -1);
            if (errNo != 0) {
                return null;
            }
            JSONArray array = jsonObject.optJSONArray("data");
            if(array == null) {
                return null;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject jObject = array.getJSONObject(i);
                if(jObject == null) {
                    return null;
                }
                // A new PicksActivityParser is created for each matching item.
                int type = jObject.optInt("type");
                if(type == 4003){
                    PicksActivityParser picksActivityParser = new PicksActivityParser();
                    PicksActivityData activity = picksActivityParser.parseActivity(jObject);
                    list.add(activity);
                }
            }
            return list;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Copies the values under the keys "1", "2", "101" and "102" of "data" into a map under
     * HumanTransConstants key names; missing values become "". A missing "errno" reads as 0 and
     * counts as success. A non-zero errno, a missing "data" or any exception returns null.
     */
    public static Map<String, String> parseHumanTransInfo(String response) {
        JSONObject json;
        Map<String, String> dataMap = new HashMap<>();
        try {
            json = new JSONObject(response);
            if (json.optInt("errno") != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            dataMap.put(HumanTransConstants.chatVoiceChargesKey, data.optString("1"));
            dataMap.put(HumanTransConstants.chatTextChargesKey, data.optString("2"));
            dataMap.put(HumanTransConstants.transTextChargesKey, data.optString("101"));
            dataMap.put(HumanTransConstants.transPictureChargesKey, data.optString("102"));
            return dataMap;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns null when "errno" is non-zero or parsing throws. Otherwise it sets the amount from
     * data.amount (0 when absent).
     */
    public static BalanceInfo parseVoiceAccount(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
            if (json.optInt("errno") != 0) {
                return null;
            }
            BalanceInfo balanceInfo = new BalanceInfo();
            JSONObject dataJson = json.optJSONObject("data");
            long amount = dataJson.optLong("amount");
            balanceInfo.setAmount(amount);
            JSONArray couponArray = dataJson.optJSONArray("coupon");
            if (!CollectionUtils.isEmpty(couponArray)) {
                ArrayList<VoiceCouponData> couponList = new ArrayList<>();
                VoiceCouponData couponData;
                for(int i = 0; i <couponArray.length(); i++) {
                    couponData = new VoiceCouponData();
                    // Each coupon's count comes from "class" and its expiry from "cond". The
                    // coupon list is set only when the array is non-empty, so otherwise the
                    // BalanceInfo keeps whatever coupons it had by default.
                    int countNum = couponArray.optJSONObject(i).optInt("class");
                    couponData.setCount(countNum);
                    long expireTime = couponArray.optJSONObject(i).optLong("cond");
                    couponData.setExpireTime(expireTime);
                    couponList.add(couponData);
                }
                balanceInfo.setCoupons(couponList);
            }
            return balanceInfo;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static HumanTransOrderInfo parseHumanTransOrder(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
            
            // A missing "errno" defaults to -1 here, so a response without it returns null.
            int errno = json.optInt("errno", -1);
            if (errno != 0) {
                return null;
            }
            
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                return null;
            }
            
            OrderInfoParser orderInfoParser = new OrderInfoParser();
            HumanTransOrderInfo orderInfo = orderInfoParser.parseOrderInfo(dataJson);
            return orderInfo;
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * A missing "errno" (-1), a non-zero "errno", a missing "data" array or null input returns
     * null. Because the list is returned only after the loop finishes, one bad entry discards the
     * whole list instead of giving a partial one.
     */
    public static List<BalanceRecord> parseHumanTransList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
            
            int errno = json.optInt("errno", -1);
            if (errno != 0) {
                return null;
            }
            
            JSONArray dataArray = json.optJSONArray("data");
            if (dataArray == null) {
                return null;
            }
            
            BalanceRecordParser balanceRecordParser = new BalanceRecordParser();
            List<BalanceRecord> orderList = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i ++) {
                // Each entry goes through one shared BalanceRecordParser; getJSONObject throws on
                // a non-object entry.
                BalanceRecord balanceRecord = balanceRecordParser.parseBalance(dataArray.getJSONObject(i));
                orderList.add(balanceRecord);
            }
            
            return orderList;
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Turns each "data" entry into a single-entry map from "src" to "lang". For example,
     * [{"src":"a","lang":"b"}] gives [{a=b}]. Null or empty input returns null, while a missing or
     * empty "data" array gives an empty list.
     */
    public static List<Map<String, String>> parseLanguageList(String response) {

        if(TextUtils.isEmpty(response)){
            return null;
        }

        List<Map<String, String>> list = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(response);
            JSONArray dataArray = json.optJSONArray("data");

            if(!CollectionUtils.isEmpty(dataArray)){
                for(int i = 0; i<dataArray.length(); i++){
                    JSONObject object = dataArray.optJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    // getString throws when "src" is missing. The catch then returns the maps
                    // built so far, while a missing "lang" just maps to "".
                    map.put(object.getString("src"), object.optString("lang"));

                    list.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Works in two passes over the "data" object. "primary" builds one ItemGroup per entry in
     * order and records each entry's preid → name and preid → list position. "secondary" then
     * turns each entry into a StepCounter and adds it to the group at its preid's position.
     * Returns null when no primary entry was recorded, including when "data" is missing.
     */
    public static List<ItemGroup> parseFunnyVideoCategories(JSONObject json){
        List<ItemGroup> funnyVideoList = new ArrayList<>();
        JSONObject data;
        try {
            data = json.optJSONObject("data");
            // Both sparse maps are keyed by preid. With a duplicate preid, the later entry
            // overwrites the name and position, so secondaries go to the later group and the
            // earlier group stays empty.
            SparseArray<String> categoryNames = new SparseArray<>();
            SparseIntArray categoryPositins = new SparseIntArray();

            if(data != null) {
                // The inner try means a bad primary entry only ends the first pass; the groups
                // built before it are kept.
                JSONArray primary = data.optJSONArray("primary");
                int position = 0;
                if(primary != null) {
                    try {
                        for (int i = 0; i < primary.length(); i++) {

                            JSONObject item = primary.getJSONObject(i);
                            // Example: primary [{preid:7,name:"A"},{preid:9,name:"B"}] gives names
                            // {7:A, 9:B}, positions {7:0, 9:1} and groups "A","B" in that order.
                            int index = item.optInt("preid", 0);
                            String name = item.optString("name");

                            categoryNames.put(index, name);
                            categoryPositins.put(index, position);
                            position++;

                            ItemGroup group = new ItemGroup();
                            group.setTitle(name);
                            funnyVideoList.add(group);
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The two maps are filled together, so an empty one means the first pass recorded
            // nothing, and there are no groups to attach secondaries to.
            if (categoryNames.size() == 0 || categoryPositins.size() == 0)
                return  null;

            if (data != null) {
                JSONArray secondary = data.optJSONArray("secondary");
                // A missing "secondary" array throws here. The outer catch then returns the groups
                // with whatever items were already added.
                for (int i = 0; i < secondary.length(); i++) {
                    JSONObject item = secondary.getJSONObject(i);
                    StepCounter counter = new StepCounter();

                    counter.setId(item.optString("zid", ""));
                    counter.setName(item.optString("name", ""));
                    counter.setLabel(item.optString("preid", ""));
                    counter.setCurrent(item.optString("cnt", ""));
                    // Both the current and the target value are read from the same "cnt" field.
                    counter.setTarget(item.optString("cnt", ""));
                    counter.setUpdatedAt(item.optLong("timestamp", 0));
                    counter.setDetail(item.optString("pic", ""));
                    // SparseArray.get returns null for an unknown preid, so such an item carries a
                    // null note.
                    counter.setNote(categoryNames.get(item.optInt("preid", 0)));

                    // SparseIntArray.get returns 0 for an unknown preid, so an item whose preid
                    // was not among the primaries lands in the first group. With the example
                    // above, preid 9 goes to group "B" and preid 5 goes to group "A".
                    int position = categoryPositins.get(item.optInt("preid", 0));
                    if (position >= 0 && position < funnyVideoList.size())
                        funnyVideoList.get(position).addItem(counter);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return funnyVideoList;
    }
}
