/*
 * Reduces a topic JSON object to a KeyValuePair whose key is "tid" and whose value is
 * "shortTitle", returning null for a null object. Absent keys give empty strings through
 * optString.
 */
package com.baidu.baidutranslate.discover.data.parser;

import com.baidu.baidutranslate.discover.data.model.KeyValuePair;
import com.baidu.rp.lib.net.JsonResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题精简数据解析
 */
public final class TopicSimpleParser extends JsonResponseParser {
    @Override
    protected Object parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        KeyValuePair topicSimple = new KeyValuePair();
        topicSimple.key = jsonObject.optString("tid");
        topicSimple.value = jsonObject.optString("shortTitle");
        return topicSimple;
    }
}
