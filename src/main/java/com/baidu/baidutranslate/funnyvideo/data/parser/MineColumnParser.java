/*
 * Maps the top-level fields of one JSON object directly into a MineColumnData, returning null only
 * for a null input.
 */
package com.baidu.baidutranslate.funnyvideo.data.parser;

import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.rp.lib.net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class MineColumnParser extends JsonParser {
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        MineColumnData mineColumnData = new MineColumnData();
        // Every read supplies a default of an empty string or 0, so missing keys yield empty
        // strings and zeros rather than exceptions.
        mineColumnData.setZid(json.optString("zid",""));
        mineColumnData.setName(json.optString("name",""));
        mineColumnData.setTimestamp(json.optLong("timestamp",0));
        mineColumnData.setPic(json.optString("pic",""));
        mineColumnData.setCnt(json.optInt("cnt",0));
        return mineColumnData;
    }
}
