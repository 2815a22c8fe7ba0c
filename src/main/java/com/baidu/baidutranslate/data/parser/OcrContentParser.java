/*
 * Turns one OCR line object into an OcrContent holding source and target text, a rect string, a
 * line count and, when given, the corner points of the line's area.
 */
package com.baidu.baidutranslate.data.parser;

import android.graphics.Point;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.data.model.OcrContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片翻译下line数据和段落数据解析类
 *
 */
public final class OcrContentParser extends BaseJsonParser {

    @Override
    protected final Object parse(final JSONObject json) throws JSONException {
        final OcrContent content = new OcrContent();
        content.src = json.optString("src");
        content.dst = json.optString("dst");
        content.rect = json.optString("rect");
        content.lineCount = json.optInt("lineCount");
        final JSONArray point4s = json.optJSONArray("point4");
        // point4 stays unset for a missing or empty array. Each element's "x" and "y" default to 0
        // when absent, so {"x":5} becomes Point(5, 0).
        if (null != point4s && point4s.length() > 0) {
            final int len = point4s.length();
            final Point[] ps = new Point[len];
            JSONObject pointJson;
            for (int i = 0; i < ps.length; i++) {
                pointJson = point4s.optJSONObject(i);
                ps[i] = new Point(pointJson.optInt("x"), pointJson.optInt("y"));
            }
            content.point4 = ps;
        }
        return content;
    }
}
