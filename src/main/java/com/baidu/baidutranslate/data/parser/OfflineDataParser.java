/*
 * Turns the offline-package update response into two product lists keyed "pro" and "data". The
 * "pro" list is then enriched from "payinfo": each listed sub-product id is matched against every
 * item's paid and free sub-products. Status, expiry, current time and orders are copied onto each
 * match, and status and expiry are also persisted through OfflineDataUtil under the item's
 * language. Afterwards, sales of the first paid sub-product are saved per language. Titles and
 * descriptions are chosen by locale through getLocalizedString.
 */
package com.baidu.baidutranslate.data.parser;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.OfflineOrderData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线数据解析
 *
 */
public final class OfflineDataParser {

    /**
     * 从下载更新返回离线数据列表
     *
     * @param context
     * @param res 下载更新返回字符串结果
     * @return 离线数据列表
     */
    public static Map<String, OffLineDataList> parseOfflineData(Context context, String res) {
        // Any exception in the steps below, including a null list from parseOffLineDataList, is
        // printed and the method returns null. Callers therefore get either both lists or nothing.
        try {
            // 订单解析
            OfflineOrderParser orderParser = new OfflineOrderParser();

            Map<String, OffLineDataList> mData = new HashMap<String, OffLineDataList>();

            JSONObject json = new JSONObject(res);
            // Both "pro" and "data" must be present or getString throws. Each value is read as a
            // string and parsed again by parseOffLineDataList.
            String pro = json.getString("pro");
            String flagShop = json.getString("data");

            // pro
            OffLineDataList proList = parseOffLineDataList(context, pro);

            // 解析子产品付款状态
            JSONObject subPayObj = json.optJSONObject("payinfo");
            if (subPayObj != null) {
                JSONObject pObj;
                Iterator<String> keys = subPayObj.keys();
                String pid;
                OffLineData offLineData;
                OfflineSubData offlineSub;
                JSONArray arr;
                while (keys.hasNext()) {
                    pid = keys.next();
                    pObj = subPayObj.optJSONObject(pid);

                    // 查找子分包，更新状态
                    for (int i = 0; i < proList.getList().size(); i++) {
                        offLineData = proList.getList().get(i);
                        // Paid and free sub-products are merged into one list so a single loop
                        // checks both. The setters below act on the element objects taken from
                        // them.
                        List<OfflineSubData> subs = new ArrayList<OfflineSubData>();

                        if (offLineData.getSubprod() != null) {
                            subs.addAll(offLineData.getSubprod());
                        }
                        if (offLineData.getFreesubprod() != null) {
                            subs.addAll(offLineData.getFreesubprod());
                        }

                        if (subs.size() > 0) {
                            for (int j = 0; j < subs.size(); j++) {
                                if (pid.equals(subs.get(j).getProdid())) {
                                    OfflineSubData s = subs.get(j);
                                    //子产品状态
                                    if (!pObj.isNull("status")) {
                                        Logger.logInfo("prodid = " + pid + "--status = " + pObj.optString("status"));
                                        s.setStatus(pObj.optString("status"));

                                        // The value is stored per language of the owning item.
                                        // When several matching sub-products share a language, the
                                        // last one written wins.
                                        OfflineDataUtil.saveStatus(
                                                context, pObj.optString("status"), offLineData.getLang());
                                    }
                                    //子产品有效期
                                    if (!pObj.isNull("expire")) {
                                        s.setExpirationTime(pObj.optString("expire"));
                                        Logger.logInfo(pObj.optString("expire"));

                                        OfflineDataUtil.saveExpire(
                                                context, pObj.optString("expire"), offLineData.getLang());

                                        Logger.logInfo("expire = "
                                                + OfflineDataUtil.getExpire(context, offLineData.getLang()));
                                        Logger.logInfo("expire = " + s.getExpire());
                                    }
                                    if (!pObj.isNull("currenttime")) {
                                        s.setCurrentTime(pObj.optString("currenttime"));
                                    }
                                    // An "orderlist" array replaces the order list. Null elements
                                    // are skipped, and each remaining object goes through
                                    // OfflineOrderParser.
                                    arr = pObj.optJSONArray("orderlist");
                                    if (arr != null) {
                                        List<OfflineOrderData> list = new ArrayList<OfflineOrderData>();
                                        for (int j1 = 0; j1 < arr.length(); j1++) {
                                            if (!arr.isNull(j1)) {
                                                OfflineOrderData order = (OfflineOrderData)
                                                        orderParser.parse(arr.getJSONObject(j1));
                                                list.add(order);
                                            }
                                        }
                                        s.setOrderList(list);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 销量数据
            OffLineData offLineData;
            List<OfflineSubData> subs;
            // Sales are saved per language from the first paid sub-product only. Free
            // sub-products, and items without paid ones, are not stored.
            for (int i = 0; i < proList.getList().size(); i++) {
                offLineData = proList.getList().get(i);
                subs = offLineData.getSubprod();
                if (subs != null && subs.size() > 0) {
                    OfflineDataUtil.saveSales(context, offLineData.getLang(), subs.get(0).getSales());
                    Logger.logInfo("sales = " + subs.get(0).getSales());
                }
            }

            // The keys "pro" and "data" mirror the response fields.
            mData.put("pro", proList);

            // shop
            mData.put("data", parseOffLineDataList(context, flagShop));
            return mData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one product list from JSON text and returns null when the text is not valid JSON.
     */
    private static OffLineDataList parseOffLineDataList(Context context, String s) {
        try {
            OffLineDataList list = new OffLineDataList();
            JSONArray jsonList;
            JSONObject json = new JSONObject(s);
            list.setDescribe(getLocalizedString(context, json, "describe"));
            list.setCurTime(json.optString("curTime"));
            list.setRenewNotice(json.optLong("renewNotice"));
            list.setError(json.optInt("error"));

            int len;
            final List<OffLineData> dataList = new ArrayList<OffLineData>();
            JSONObject tmp = null;
            OffLineData tmpData;

            jsonList = json.optJSONArray("list");

            // A missing "list" gives an empty data list, not null.
            len = jsonList == null ? 0 : jsonList.length();
            for (int i = 0; i < len; i++) {
                tmp = jsonList.optJSONObject(i);
                tmpData = new OffLineData();
                tmpData.setVer(tmp.optInt("ver"));
                tmpData.setShow_ver(tmp.optString("show_ver"));
                tmpData.setSize(tmp.optString("size"));
                tmpData.setTitle(getLocalizedString(context, tmp, "title"));
                tmpData.setUrl(tmp.optString("url"));
                tmpData.setLang(tmp.optString("lang"));
                tmpData.setDescribe(getLocalizedString(context, tmp, "describe"));
                tmpData.setUpdate_msg(tmp.optString("update_msg"));
                // 子产品
                tmpData.setSubprod(parseSubProducts(context, tmp.optJSONArray("subprod")));
                // 免费子产品
                tmpData.setFreesubprod(parseSubProducts(context, tmp.optJSONArray("freesubprod")));

                dataList.add(tmpData);
            }
            list.setList(dataList);
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a missing array and an empty list for an empty one, and callers tell these
     * two apart.
     */
    private static List<OfflineSubData> parseSubProducts(Context context, JSONArray arr) {
        if (arr == null) {
            return null;
        }

        List<OfflineSubData> resultList = new ArrayList<OfflineSubData>();
        JSONObject json;
        for (int i = 0; i < arr.length(); i++) {
            json = arr.optJSONObject(i);
            OfflineSubData sub = new OfflineSubData();
            // Missing fields take optString's empty string or optLong and optInt's 0, so an entry
            // without "sales" gets 0.
            sub.setProdid(json.optString("prodid"));
            sub.setExpire(json.optLong("expire"));
            sub.setPrice(json.optString("price"));
            sub.setSales(json.optInt("sales"));
            sub.setPayprice(json.optString("payprice"));
            sub.setIsfree(json.optString("isfree"));
            sub.setDesc(getLocalizedString(context, json, "desc"));

            resultList.add(sub);
        }

        return resultList;
    }

    /**
     * For an English locale, the key with suffix "_en" is tried first, so "title_en" comes before
     * "title". An empty or missing localized value falls back to the plain key, and other locales
     * always use the plain key.
     */
    private static String getLocalizedString(Context context, JSONObject json, String key) {
        if (isEnglish(context)) {
            String value = json.optString(key + "_en");
            if (TextUtils.isEmpty(value)) {
                return json.optString(key);
            } else {
                return value;
            }
        } else {
            return json.optString(key);
        }
    }

    private static boolean isEnglish(Context context) {
        final String lang = context.getResources().getConfiguration().locale.getLanguage();
        // Any language code ending in "en" counts, such as "en".
        return lang.endsWith("en");
    }
}
