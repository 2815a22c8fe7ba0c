/*
 * Immutable pair of a key string and an optional JSON payload, with no setters; the key-only
 * constructor leaves data null.
 */
package com.baidu.baidutranslate.common.data.event;

import org.json.JSONObject;

public final class ApiResponse {

    private String key;
    private JSONObject data;

    /**
     * getData returns null for objects built with this constructor.
     */
    public ApiResponse(String key) {
        this.key = key;
    }

    public ApiResponse(String key, JSONObject data) {
        this.key = key;
        this.data = data;
    }

    public final String getKey() {
        return key;
    }

    public final JSONObject getData() {
        return data;
    }
}
