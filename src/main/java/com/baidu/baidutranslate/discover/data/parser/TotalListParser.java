/*
 * Wraps a list response as a JsonPage that holds the raw "list" array and the "total" value.
 * parseJson returns null for a null object or a JSON error.
 */
package com.baidu.baidutranslate.discover.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.discover.data.model.JsonPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持total的列表数据解析类
 */
public final class TotalListParser extends BaseJsonParser {

    @Override
    protected Object parse(JSONObject jsonObject) throws JSONException {
        JsonPage jsonPage = new JsonPage();
        jsonPage.pageIndex = jsonObject.optInt("total");
        jsonPage.items = jsonObject.optJSONArray("list");
        int count = jsonPage.items == null ? 0 : jsonPage.items.length();
        // pageCount is the total minus the number of items in this response. For example, a total
        // of 30 with 10 list items gives 20; a missing list counts as 0 items.
        jsonPage.pageCount = jsonPage.pageIndex - count;
        return jsonPage;
    }

    /**
     * Parses one object; null for a null object or one that fails to parse.
     */
    public Object parseJson(JSONObject jsonObject) {
        try {
            return jsonObject == null ? null : parse(jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }
}
