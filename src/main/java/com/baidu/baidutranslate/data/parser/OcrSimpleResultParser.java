/*
 * Parses a quick image-translation response into an OcrResult. It reads language, direction and
 * subject fields and, only on success, the content lines through OcrContentParser.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.rp.lib.net.JsonDataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片快速翻译回调数据解析
 *
 */
public final class OcrSimpleResultParser extends JsonDataParser {

    private OcrContentParser contentParser = new OcrContentParser();

    @Override
    protected final Object parseJsonObject(final JSONObject jsonObj) throws JSONException {
        final OcrResult result = new OcrResult();
        result.error = jsonObj.optInt("error");
        result.from = jsonObj.optString("from");
        result.to = jsonObj.optString("to");
        result.querysign = jsonObj.optString("querysign");
        // 提取key值（detectLang、isHitAB）
        result.setDetectLang(jsonObj.optString("detectLang"));
        result.setIsHitAB(jsonObj.optString("isHitAB"));
        result.direction = jsonObj.optInt("direction");
        result.isSubject = jsonObj.optInt("isSubject");
        // Lines are parsed only when error is 0, which is also the value when "error" is missing.
        // Any other code leaves content unset.
        if (result.error == 0) {
            JSONArray contentArray = jsonObj.optJSONArray("content");
            result.content = contentParser.parseList(contentArray);
        }
        return result;
    }
}
