/*
 * Holds the reading-practice request sent from a web page, built either from a JSON object or from
 * URI query parameters. Both builders read the same keys, including "callbackID" for callbackId.
 * Numeric fields fall back to 0 when their text is blank or unparseable.
 */
package com.baidu.baidutranslate.speech.reading;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.rp.lib.util.Logger;

import org.json.JSONObject;

/**
 * @des: 口语跟读参数
 */
public final class ReadingParams {

    String language;
    String query;
    int matchSwitch;
    float matchThreshold;
    public String extraData;
    public String url;
    String callbackId;

    /**
     * A null JSON object gives empty strings and zero numbers. Keys missing from a present object
     * also read as "" through optString.
     */
    static ReadingParams fromJson(JSONObject json) {
        ReadingParams params = new ReadingParams();
        params.language = json == null ? "" : json.optString("lang");
        params.query = json == null ? "" : json.optString("query");
        params.matchSwitch = parseInt(json == null ? "" : json.optString("matchSwitch"));
        params.matchThreshold = parseFloat(json == null ? "" : json.optString("matchThreshold"));
        params.extraData = json == null ? "" : json.optString("extraData");
        params.url = json == null ? "" : json.optString("url");
        params.callbackId = json == null ? "" : json.optString("callbackID");
        return params;
    }

    /**
     * Unlike fromJson, absent query parameters leave the string fields null rather than "". The
     * uri itself must be non-null.
     */
    static ReadingParams fromUri(Uri uri) {
        Logger.logInfo("From URI: " + uri);
        ReadingParams params = new ReadingParams();
        params.language = uri.getQueryParameter("lang");
        params.query = uri.getQueryParameter("query");
        params.matchSwitch = parseInt(uri.getQueryParameter("matchSwitch"));
        params.matchThreshold = parseFloat(uri.getQueryParameter("matchThreshold"));
        params.extraData = uri.getQueryParameter("extraData");
        params.url = uri.getQueryParameter("url");
        params.callbackId = uri.getQueryParameter("callbackID");
        return params;
    }

    /**
     * Blank or null text gives 0. The text is trimmed before parsing, so " 80 " gives 80, while
     * "8x" fails and also gives 0.
     */
    private static int parseInt(String numberStr) {
        if (TextUtils.isEmpty(numberStr))
            return 0;
        try {
            return Integer.parseInt(numberStr.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Follows the same fallback rules as parseInt: blank or invalid text gives 0.0, and " 0.6 "
     * gives 0.6.
     */
    private static float parseFloat(String numberStr) {
        if (TextUtils.isEmpty(numberStr))
            return 0.0F;
        try {
            return Float.parseFloat(numberStr.trim());
        } catch (Exception e) {
            return 0.0F;
        }
    }
}
