/*
 * Builds a PicksFunctionData from one JSON item by filling the shared base fields and then adding
 * sub type, counts, sales and promote text, all read with defaults for missing keys.
 */
package com.baidu.baidutranslate.common.data.parser;

import com.baidu.baidutranslate.common.data.model.PicksFunctionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选功能类型item解析器
 *
 */
public final class PicksFunctionParser extends BaseJsonParser {

    private DailyPicksParser dailyParser = new DailyPicksParser();

    @Override
    protected final Object parse(JSONObject json) throws JSONException {
        return parseFunction(json);
    }

    /**
     * 精选功能类型item解析
     *
     * @param json 精选详情的json对象
     */
    protected static PicksFunctionData parseFunction(JSONObject json) throws JSONException {
        PicksFunctionData data = new PicksFunctionData();
        DailyPicksParser.fillDailyPick(json, data);

        // Reads only the sub_type key as an int; this is separate from the image type, which
        // fillDailyPick takes from subType or sub_type.
        data.setSubType(json.optInt("sub_type"));
        data.setCategoryNum(json.optString("species"));
        data.setSentenceNum(json.optString("sentences"));
        data.setSales(json.optString("sales"));
        data.setPromote(json.optString("promote"));
        return data;
    }
}
