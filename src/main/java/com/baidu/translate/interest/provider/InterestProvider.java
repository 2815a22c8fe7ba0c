/*
 * Exposes the interest selections saved by the welcome flow to other modules through a routed
 * provider. init must run first to bind the preference store; until then both getters return null.
 * Both read the JSON string under "user_portrait_info". getPortraitInfo returns it parsed as is,
 * while getInterestConfig turns the first entries of its "key1" and "key2" arrays into a drawable
 * resource id and a display name.
 */
package com.baidu.translate.interest.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.feed.IInterestProvider;
import com.baidu.baidutranslate.welcome.R;
import com.baidu.rp.lib.util.JsonUtil;
import com.baidu.translate.interest.data.InterestPrefs;
import com.baidu.translate.interest.model.InterestData;
import com.baidu.translate.interest.model.InterestItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/welcome/interest/provider")
public class InterestProvider implements IInterestProvider {

    private InterestPrefs cache;

    @Override
    public void init(Context context) {
        cache = InterestPrefs.getInstance(context);
    }

    /**
     * 解析职业的名称和图标资源
     */
    @Override
    public final JSONObject getInterestConfig(Context context) {
        if (cache == null) {
            return null;
        }

        String text = cache.getString("user_portrait_info");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            InterestItem item1 = parseItem(json, "key1");
            InterestItem item2 = parseItem(json, "key2");

            // When neither key yields an item the result is an empty object rather than null; for
            // example, stored text "{}" gives "{}".
            JSONObject result = new JSONObject();
            if (item1 != null) {
                int drawable;
                String key1 = item1.key;
                // Only the item's key picks the icon: "1104", "1105" and "1106" each have their
                // own drawable, and every other key falls back to the pupil drawable.
                if ("1104".equals(key1)) {
                    drawable = R.drawable.welcome_interest_dot_colledge;
                } else if ("1105".equals(key1)) {
                    drawable = R.drawable.welcome_interest_dot_worker;
                } else if ("1106".equals(key1)) {
                    drawable = R.drawable.welcome_interest_dot_ohters;
                } else {
                    drawable = R.drawable.welcome_interest_dot_pupil;
                }
                JsonUtil.putInt(result, "drawable", drawable);
            }
            if (item2 != null) {
                // The name is the second item's string resource, resolved with the caller's
                // context.
                JsonUtil.putStringOrRemove(result, "name", context.getString(item2.textRes));
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final JSONObject getPortraitInfo() {
        if (cache == null) {
            return null;
        }

        String text = cache.getString("user_portrait_info");
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads the first element of the array under key; a missing key, a non-array value or an empty
     * array yields null without calling findItem.
     */
    private static InterestItem parseItem(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array != null && array.length() > 0) {
            String key1 = array.optString(0);
            return InterestData.findItem(key1);
        }
        return null;
    }
}
