/*
 * Static helpers that report video statistics. Each one builds a JSON payload of ids with counts
 * or durations and sends it through TranslateApi.sendPvStat under a type string with an empty
 * callback, and the show-count and click reports also log an event through StatService. Empty or
 * non-positive input makes a method return without sending anything. Exceptions are caught and
 * printed rather than thrown, except in reportEvent, which has no try block.
 */
package com.baidu.baidutranslate.discover.stats;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoStatistics {
    /**
     * Sends one array of id and count objects for the whole map. For the "hotshow" and
     * "columndetailshow" types it also logs each count as its own StatService event; other types
     * skip the StatService step.
     */
    public static void reportShowCounts(Map<String, Integer> map, String type) {
        if (map == null || map.isEmpty()) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator<Entry<String, Integer>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, Integer> entry = it.next();
                // An entry with an empty key or a null or negative count ends the method at once,
                // so nothing reaches sendPvStat, though StatService events already logged for
                // earlier entries remain.
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null || entry.getValue().intValue() < 0) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", entry.getKey());
                jsonObject.put("count", entry.getValue());
                jsonArray.put(jsonObject);
                String eventId = "";
                String eventLabel = "";
                if ("hotshow".equals(type)) {
                    eventId = "xij_hot_show";
                    eventLabel = "[戏精]戏精学院热门tab页视频展现次数";
                } else if ("columndetailshow".equals(type)) {
                    eventId = "xij_topic_show";
                    eventLabel = "[戏精]戏精学院话题详情页视频展现次数";
                }
                if (!TextUtils.isEmpty(eventId)) {
                    StatService.onEvent(BaseApplication.getInstance(), eventId, eventLabel, entry.getValue().intValue());
                }
            }
            TranslateApi.sendPvStat(type, jsonArray.toString(), new SimpleCallback() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the id under "hotclick" or "columndetailclick" and logs the matching StatService click
     * event; isHot chooses between the two.
     */
    public static void reportClick(String id, boolean isHot) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            String statType = isHot ? "hotclick" : "columndetailclick";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            TranslateApi.sendPvStat(statType, jsonObject.toString(), new SimpleCallback() {
            });
            String eventId = isHot ? "xij_hot_click" : "xij_topic_click";
            String eventLabel = isHot ? "[戏精]戏精学院热门tab页视频点击次数" : "[戏精]戏精学院话题详情页视频点击次数 ";
            StatService.onEvent(BaseApplication.getInstance(), eventId, eventLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportStayTimes(Map<String, Long> map, String type) {
        if (map == null || map.isEmpty() || TextUtils.isEmpty(type)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (Entry<String, Long> entry : map.entrySet()) {
                // Entries with an empty key or a null or non-positive time are skipped rather than
                // ending the method, so a map holding only such entries still sends an empty
                // array.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null && entry.getValue().longValue() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", entry.getKey());
                    jsonObject.put("time", entry.getValue());
                    jsonArray.put(jsonObject);
                }
            }
            TranslateApi.sendPvStat(type, jsonArray.toString(), new SimpleCallback() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportStayDuration(long duration) {
        if (duration <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", duration);
            TranslateApi.sendPvStat("videostayduration", jsonObject.toString(), new SimpleCallback() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportTimedEvent(String vid, long duration, String type) {
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(type) || duration <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", vid);
            jsonObject.put("time", duration);
            TranslateApi.sendPvStat(type, jsonObject.toString(), new SimpleCallback() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers, this one sends the content string as given and does not catch
     * exceptions from sendPvStat. An empty or null content sends nothing.
     */
    public static void reportEvent(String type, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        TranslateApi.sendPvStat(type, content, new SimpleCallback() {
        });
    }
}
