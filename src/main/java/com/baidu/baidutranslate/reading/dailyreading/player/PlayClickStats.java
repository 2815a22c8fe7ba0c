/*
 * Counts play clicks per passage in memory and sends them as one statistics report. recordClick
 * increments a per-id counter, and flush turns the counters into a JSON array, posts it through
 * ReadingApi.reportPageView and clears them. The single shared instance holds the counts between
 * calls.
 */
package com.baidu.baidutranslate.reading.dailyreading.player;

import android.text.TextUtils;

import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日一读播放点击统计，按文章聚合后上报到服务器。
 */
public final class PlayClickStats {
    private static PlayClickStats instance;
    private Map<String, Integer> clickCounts = new HashMap<>();

    private PlayClickStats() {
    }

    public static PlayClickStats getInstance() {
        if (instance == null) {
            instance = new PlayClickStats();
        }
        return instance;
    }

    /**
     * 记录一次点击
     */
    public void recordClick(PunchReadingData data) {
        // A null item is counted under the empty key, which flush later skips.
        String key = data == null ? "" : String.valueOf(data.passageId);
        int current = clickCounts.get(key) == null ? 0 : clickCounts.get(key);
        clickCounts.put(key, current + 1);
    }

    /**
     * 上报所有点击统计并清空
     */
    public void flush() {
        Map<String, Integer> map = clickCounts;
        // The counters are cleared after this block whether or not building or sending the report
        // threw, so a count is sent at most once.
        if (map != null && !map.isEmpty()) {
            try {
                //组装JSONArray：[{"id":"12345", "count":10},{},{}]
                JSONArray array = new JSONArray();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    // Entries with an empty id or a non-positive count are left out. If every
                    // entry is left out, the array is [] and is still posted.
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null && entry.getValue() > 0) {
                        JSONObject json = new JSONObject();
                        json.put("id", entry.getKey());
                        json.put("count", entry.getValue());
                        array.put(json);
                    }
                }
                //上报到服务器
                ReadingApi.reportPageView(BaseApplication.getInstance(),
                        "dailyreadingplayclick", array.toString(), new SimpleCallback() {
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //全部清空
        clickCounts.clear();
    }
}
