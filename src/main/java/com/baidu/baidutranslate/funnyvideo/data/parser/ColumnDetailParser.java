/*
 * Turns a response object into a ColumnDetailBaseData by reading fields from its nested "data"
 * object. It returns null when the response or that object is absent.
 */
package com.baidu.baidutranslate.funnyvideo.data.parser;

import com.baidu.baidutranslate.funnyvideo.data.model.ColumnDetailBaseData;
import com.baidu.rp.lib.net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ColumnDetailParser extends JsonParser {
    @Override
    public final Object parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        ColumnDetailBaseData baseData = new ColumnDetailBaseData();
        // optLong yields 0 for a missing key, so zid and timestamp are never null here, and the
        // Parcel always writes their marker byte 1.
        baseData.setZid(data.optLong("zid"));
        baseData.setName(data.optString("name"));
        baseData.setFlag(data.optInt("cnt"));
        baseData.setTimestamp(data.optLong("timestamp"));
        baseData.setPic(data.optString("pic"));
        baseData.setDetail(data.optString("detail"));
        baseData.setShareUrl(data.optString("shareUrl"));
        return baseData;
    }
}
