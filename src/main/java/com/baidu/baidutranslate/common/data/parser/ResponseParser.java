/*
 * Static helpers that turn raw response strings into models: update info, a comment-count map, a
 * single pick, a picks list and an address. The pick methods read each item's "type" and hand it
 * to the matching type-specific parser, and every result is a DailyPicksData or one of its
 * subclasses. The methods signal failure differently: some return null, and others return a partly
 * filled object.
 */
package com.baidu.baidutranslate.common.data.parser;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.AddressInfo;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.DailyPicksList;
import com.baidu.baidutranslate.common.data.model.PicksFunctionData;
import com.baidu.baidutranslate.common.data.model.UpdateInfo;
import com.baidu.baidutranslate.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求结果解析工具类
 */
public final class ResponseParser {

    /**
     * 解析版本信息
     *
     * @param data 接口返回的json数据
     * @return UpdateInfo版本信息实体类
     */
    public static UpdateInfo parseUpdateInfo(String data) {
        JSONObject json;
        try {
            // Malformed JSON throws JSONException, which is caught below, and the method returns
            // null.
            json = new JSONObject(data);
            UpdateInfo updateInfo = new UpdateInfo();

            int ver = json.optInt("ver");
            String showVer = json.optString("show_ver");
            int type = json.optInt("type");
            String size = json.optString("size");
            String title = json.optString("title");
            String url = json.optString("url");
            String describe = json.optString("describe");
            String update_msg = json.optString("update_msg");
            int min_support_version = json.optInt("min_support_version");
            JSONArray preferencesArray = json.optJSONArray("preferences");

            // The preferences list is always set, and it is empty when the array is missing.
            List<UpdateInfo.Preference> preferences = new ArrayList<>();
            if (preferencesArray != null) {
                for (int i = 0; i < preferencesArray.length(); i++) {
                    // An element that is not an object comes back as null, and the calls after it
                    // then throw NullPointerException, which the JSONException catch below does
                    // not handle.
                    JSONObject js = preferencesArray.optJSONObject(i);
                    UpdateInfo.Preference p = new UpdateInfo.Preference();
                    p.setTitle(js.optString("title"));
                    p.setDesc(js.optString("desc"));
                    p.setJumpUrl(js.optString("jumpUrl"));
                    p.setJumpHeader(js.optString("jumpHeader"));
                    preferences.add(p);
                }
            }
            JSONObject bdCardJson = json.optJSONObject("bdcard");
            // The nested cards are set only when present, so their fields on UpdateInfo stay unset
            // otherwise.
            if (bdCardJson != null) {
                UpdateInfo.BDCard card = new UpdateInfo.BDCard();
                card.setTitle(bdCardJson.optString("title"));
                card.setTitleEn(bdCardJson.optString("title_en"));
                card.setDesc(bdCardJson.optString("desc"));
                card.setUrl(bdCardJson.optString("url"));
                card.setIsOpen(bdCardJson.optString("is_open"));
                updateInfo.setBdcard(card);
            }
            JSONObject humanTransJson = json.optJSONObject("human_trans_cf");
            if (humanTransJson != null) {
                UpdateInfo.HumanTransInfo humanTransInfo = new UpdateInfo.HumanTransInfo();
                humanTransInfo.setIsOpen(humanTransJson.optString("is_open"));
                humanTransInfo.setTitle(humanTransJson.optString("title"));
                humanTransInfo.setTitleEn(humanTransJson.optString("title_en"));
                humanTransInfo.setDesc(humanTransJson.optString("desc"));
                humanTransInfo.setDescEn(humanTransJson.optString("desc_en"));
                updateInfo.setHumanTransCf(humanTransInfo);
            }
            JSONObject questionnaireJson = json.optJSONObject("questionnaire");
            if (questionnaireJson != null) {
                UpdateInfo.Questionnaire questionnaire = new UpdateInfo.Questionnaire();
                questionnaire.setIsOpen(questionnaireJson.optString("is_open"));
                questionnaire.setTitle(questionnaireJson.optString("title"));
                questionnaire.setTitleEn(questionnaireJson.optString("title_en"));
                questionnaire.setUrl(questionnaireJson.optString("url"));
                updateInfo.setQuestionnaire(questionnaire);
            }
            updateInfo.setVer(ver);
            updateInfo.setShowVer(showVer);
            updateInfo.setType(type);
            updateInfo.setSize(size);
            updateInfo.setTitle(title);
            updateInfo.setUrl(url);
            updateInfo.setDescribe(describe);
            updateInfo.setUpdateMsg(update_msg);
            updateInfo.setMinSupportVersion(min_support_version);
            updateInfo.setPreferences(preferences);

            return updateInfo;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解析各项数值
     *
     * @param data 接口返回的json数据
     * @return HashMap<String, String>各项数值的键值对
     */
    public static HashMap<String, String> parseCommentCounts(String data) {
        // The map is created before parsing, so malformed JSON returns an empty map, while a
        // nonzero errno returns null; callers see two different failure results.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(data);
            int errno = json.optInt("errno");
            if (errno != 0) {
                return null;
            }
            // A missing data object makes the next line throw NullPointerException, which the
            // catch handles, so the result is an empty map.
            JSONObject jsonData = json.optJSONObject("data");
            map.put("comment_num_timestamp", jsonData.optString("timestamp"));
            map.put("my_comment_num", jsonData.optString("text_cnt"));
            map.put("voice_notification_num", jsonData.optString("audio_cnt"));
            // The notice counts are added only when non-empty, so callers must allow these keys to
            // be absent.
            if(!TextUtils.isEmpty(jsonData.optString("notice_cnt"))){
                map.put("message_notification_num", jsonData.optString("notice_cnt"));
            }
            if(!TextUtils.isEmpty(jsonData.optString("new_notice_cnt"))){
                map.put("message_new_notification_num", jsonData.optString("new_notice_cnt"));
            }
            // jifen is stored only when it parses as a positive int: "5" is stored as "5", while
            // 0, a negative value or non-numeric text is left out.
            int jifen = jsonData.optInt("jifen", 0);
            if (jifen > 0) {
                map.put("jifen", jsonData.optString("jifen"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 解析单个精选
     * @param data json数据
     * @return DailyPicksData
     */
    public static DailyPicksData parseDailyPicks(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // This response reports failure under "error", unlike the "errno" key read by
            // parseCommentCounts.
            int error = json.optInt("error");
            if (error != 0) {
                return null;
            }

            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData == null) {
                return null;
            }

            DailyPicksData dailyPicksData;

            int type = jsonData.optInt("type");

            DailyPicksParser dailyParser = new DailyPicksParser();
            PicksActivityParser activityParser = new PicksActivityParser();
            PicksFunctionParser funcParser = new PicksFunctionParser();
            PicksBannerParser bannerParser = new PicksBannerParser();
            PicksTopicParser topicParser = new PicksTopicParser();

            // Dispatch by item type: 4001 and 4002 go to the banner parser; 1001, 1002, 4003 and
            // 4004 to the activity parser; 2001 and 2002 to the function parser; 5001 to the topic
            // parser. All other types, including 1, 2, 10, 11 and 3001, use the base parser.
            switch (type) {
                case 1:
                case 2:
                case 10:
                case 11:
                case 3001:{
                    dailyPicksData = DailyPicksParser.parseDailyPick(jsonData);
                }
                break;
                case 4001:
                case 4002:{
                    dailyPicksData = PicksBannerParser.parseBanner(jsonData);
                }
                break;
                case 1001:
                case 1002:
                case 4003:
                case 4004:{
                    dailyPicksData = PicksActivityParser.parseActivity(jsonData);
                }
                break;
                case 2001:
                case 2002:{
                    dailyPicksData = PicksFunctionParser.parseFunction(jsonData);
                }
                break;
                case 5001: {
                    dailyPicksData = PicksTopicParser.parseTopic(jsonData);
                }
                break;
                default: {
                    dailyPicksData = DailyPicksParser.parseDailyPick(jsonData);
                }
                break;
            }

            return dailyPicksData;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解析精选列表
     * @param data json数据
     * @return DailyPicksList
     */
    public static DailyPicksList parseDailyPicksList(String data) {
        // The list object is returned even when parsing fails. If an exception happens before the
        // end, setPicksData and setFuncData are not called, and only fields set before the failure
        // hold values.
        DailyPicksList picksList = new DailyPicksList();
        List<DailyPicksData> dailyList = new ArrayList<>();
        List<DailyPicksData> funcList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(data);
            // 设置下页的日期
            picksList.setNextDate(json.optString("next_date"));
            // 设置sdk广告位
            if (!TextUtils.isEmpty(json.optString("sdk_ad"))) {
                picksList.setSdkAdPos(toStringMap(json.optJSONObject("sdk_ad")));
            }

            // A missing data array makes the loop below throw NullPointerException, which the
            // catch handles, so only the next date and ad positions are kept.
            JSONArray dataArray = json.optJSONArray("data");

            DailyPicksParser dailyParser = new DailyPicksParser();
            PicksActivityParser activityParser = new PicksActivityParser();
            PicksFunctionParser funcParser = new PicksFunctionParser();
            PicksBannerParser bannerParser = new PicksBannerParser();
            PicksTopicParser topicParser = new PicksTopicParser();

            for (int i = 0; i < dataArray.length(); i++) {
                DailyPicksData pickData;
                JSONObject jsonData = dataArray.optJSONObject(i);
                int type = jsonData.optInt("type");
                // Function items (2001 and 2002) found in the main data array go to the function
                // list, not to the picks list.
                if (2001 != type
                        && 2002 != type) {
                    switch (type) {
                        case 1:
                        case 2:
                        case 10:
                        case 11:
                        case 3001:
                            pickData = DailyPicksParser.parseDailyPick(jsonData);
                            break;
                        case 1001:
                            pickData = PicksActivityParser.parseActivity(jsonData);
                            break;
                        case 1002:
                            pickData = PicksActivityParser.parseActivity(jsonData);
                            break;
                        case 4003:
                            pickData = PicksActivityParser.parseActivity(jsonData);
                            break;
                        case 4004:
                            pickData = PicksActivityParser.parseActivity(jsonData);
                            break;
                        case 4001:
                        case 4002:
                            pickData = PicksBannerParser.parseBanner(jsonData);
                            break;
                        case 5001:
                            pickData = PicksTopicParser.parseTopic(jsonData);
                            break;
                        default: {
                            pickData = DailyPicksParser.parseDailyPick(jsonData);
                        } break;
                    }
                    // Null results are dropped so the picks list holds only parsed items.
                    if (pickData != null) {
                        dailyList.add(pickData);
                    }
                } else {
                    pickData = PicksFunctionParser.parseFunction(jsonData);
                    // Function items are added without a null check.
                    funcList.add(pickData);
                }
            }

            picksList.setPicksData(dailyList);

            JSONArray funcArray = json.optJSONArray("function_data");
            // function_data is optional; when it is present, its entries are added after any
            // function items taken from the main data array.
            if (!CollectionUtils.isEmpty(funcArray)) {
                for (int i = 0; i < funcArray.length(); i++) {
                    PicksFunctionData functionData = null;
                    JSONObject funcJson = funcArray.optJSONObject(i);
                    // Only types 2001 and 2002 are kept, and any other type in function_data
                    // leaves functionData null, so the entry is skipped.
                    switch (funcJson.optInt("type")) {
                        case 2001:
                            functionData = PicksFunctionParser.parseFunction(funcJson);
                            break;
                        case 2002:
                            functionData = PicksFunctionParser.parseFunction(funcJson);
                            break;
                    }
                    if (functionData != null) {
                        funcList.add(functionData);
                    }
                }
            }

            picksList.setFuncData(funcList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return picksList;
    }

    /**
     * 将json对象转为string键值对
     * @param json json对象
     * @return Map<String, String>
     */
    private static Map<String, String> toStringMap(JSONObject json) {
        // Every value is turned into a string with optString. A null or empty object returns null
        // rather than an empty map.
        Map<String, String> resultMap = new HashMap<>();
        if (json != null && json.length() != 0) {
            try {
                Iterator<String> iterator = json.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    resultMap.put(key, json.optString(key));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return resultMap;
        }
        return null;
    }

    /**
     * 解析地址信息
     * @param data json数据
     * @return AddressInfo
     */
    public static AddressInfo parseAddressInfo(String data) {
        // Created before parsing, so malformed JSON or a missing data object gives an empty
        // AddressInfo, while a nonzero error returns null.
        AddressInfo addressInfo = new AddressInfo();
        try {
            JSONObject json = new JSONObject(data);
            int error = json.optInt("error");
            if (error != 0) {
                return null;
            }
            JSONObject jsonData = json.optJSONObject("data");
            String country = jsonData.optString("country");
            String pro = jsonData.optString("pro");
            String city = jsonData.optString("city");
            addressInfo.setCountry(country);
            addressInfo.setPro(pro);
            addressInfo.setCity(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressInfo;
    }
}
