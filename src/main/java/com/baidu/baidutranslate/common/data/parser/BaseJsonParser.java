package com.baidu.baidutranslate.common.data.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JSON parsers: a subclass turns one JSON object into one model object, and the list
 * methods here apply it to every object of an array.
 */
public abstract class BaseJsonParser {

    /**
     * Parses one JSON object into its model object.
     */
    protected abstract Object parse(JSONObject json) throws JSONException;

    /**
     * Parses each object of the array. Returns null for a null array; items that are not objects
     * or fail to parse are left out.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                Object data = parse(item);
                if (data != null) {
                    list.add((T) data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Parses the array found under key. Returns null when json is null or has no array there.
     */
    public <T> List<T> parse(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        return parse(json.optJSONArray(key));
    }

    /**
     * Parses a JSON object given as text. Returns null for empty or malformed text.
     */
    public Object parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> List<T> parseList(JSONArray array) {
        return parse(array);
    }

    public <T> List<T> parseList(JSONObject json, String key) {
        return parse(json, key);
    }
}
