/*
 * Parses a topic's video list into a VideoItemList holding the "total" count and the items that a
 * shared TopLikeUserParser produces from the "list" array. parseJson wraps parse so that JSON
 * errors become null.
 */
package com.baidu.baidutranslate.discover.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.discover.data.model.VideoItemList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题视频列表数据解析类
 */
public final class TopicListParser extends BaseJsonParser {
    private TopLikeUserParser userParser = new TopLikeUserParser();

    @Override
    protected Object parse(JSONObject jsonObject) throws JSONException {
        VideoItemList listItem = new VideoItemList();
        listItem.total = jsonObject.optInt("total");
        listItem.items = userParser.parseList(jsonObject, "list");
        return listItem;
    }

    /**
     * Parses one object; null for a null object or one that fails to parse.
     */
    public Object parseJson(JSONObject jsonObject) {
        // Only JSONException is caught here; any other runtime exception from parse still reaches
        // the caller.
        try {
            return jsonObject == null ? null : parse(jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }
}
