/*
 * Builds a ColumnSummary from one JSON object, renaming keys on the way: zid to id, timestamp to
 * updateTime, detail to desc and userPic to imageUrl.
 */
package com.baidu.baidutranslate.funnyvideo.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.funnyvideo.data.model.ColumnSummary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析专栏概要数据
 */
public final class SummaryParser extends BaseJsonParser {

    @Override
    public final Object parse(JSONObject jsonData) {
        ColumnSummary summary = new ColumnSummary();
        summary.id = jsonData.optString("zid");
        summary.name = jsonData.optString("name");
        // optInt gives 0 for a missing key, and that 0 is boxed, so cnt is never null after
        // parsing.
        summary.cnt = jsonData.optInt("cnt");
        summary.updateTime = jsonData.optLong("timestamp");
        summary.desc = jsonData.optString("detail");
        summary.imageUrl = jsonData.optString("userPic");
        return summary;
    }
}
