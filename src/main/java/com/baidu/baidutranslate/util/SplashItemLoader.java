/*
 * Two halves share one preferences entry: loadSplashItems fetches picshow data through
 * TranslateApi and stores the raw response, and load later parses that stored copy and chooses one
 * item. load fetches nothing, so a launch sees what an earlier fetch saved. Item times are
 * compared as seconds.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.data.model.SplashItem;
import com.baidu.rp.lib.net.SimpleCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏物料: 启动后从服务器拉取(picshow)并缓存, 下次启动时从缓存中取当前生效的一条.
 */
public final class SplashItemLoader {

    private SplashItemLoader() {
    }

    /**
     * 拉取闪屏物料列表, 成功时保存到设置中
     */
    public static void loadSplashItems(Context context) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        TranslateApi.fetchPicShow(context, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    // optInt gives 0 when "error" is absent, so a response without that field is
                    // stored too; an unparsable response is only logged.
                    if (new JSONObject(response).optInt("error") == 0) {
                        preferences.setSplashAddJson(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @return 缓存中当前时间生效的第一条物料, 没有时为 null
     */
    public static SplashItem load(Context context) {
        String json = AppPreferences.getInstance(context).getSplashAddJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray items = new JSONObject(json).optJSONArray("data");
            // Item times are in seconds, so the current time is cut down from milliseconds to
            // match.
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; items != null && i < items.length(); i++) {
                SplashItem item = parse(items.optJSONObject(i));
                // A zero start or end time means no bound on that side. The start is inclusive and
                // the end exclusive, so an item ending exactly now is skipped. Items are tried in
                // stored order and the first match wins.
                if (item != null && (item.getStartTime() == 0 || item.getStartTime() <= now)
                        && (item.getEndTime() == 0 || now < item.getEndTime())) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SplashItem parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        SplashItem item = new SplashItem();
        item.setUrl(object.optString("url"));
        item.setToken(object.optString("token"));
        // count defaults to -1 when absent; the other numeric fields default to 0 and the strings
        // to "".
        item.setCount(object.optInt("count", -1));
        item.setType(object.optInt("type"));
        item.setAdType(object.optInt("ad_type"));
        item.setShowType(object.optInt("show_type"));
        item.setAtype(object.optInt("atype"));
        item.setPassageId(object.optLong("passage_id"));
        item.setJumpUrl(object.optString("jump_url"));
        item.setJumpTitle(object.optString("jump_title"));
        item.setTopicID(object.optLong("topic_id"));
        item.setStartTime(object.optLong("start_time"));
        item.setEndTime(object.optLong("end_time"));
        return item;
    }
}
