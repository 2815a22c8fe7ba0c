package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译师信息解析
 *
 */
public final class TranslatorParser extends BaseJsonParser {
    @Override
    protected final Object parse(JSONObject json) throws JSONException {
        // Reads camelCase keys at the top level, unlike the snake_case translator_* keys in order
        // responses. Absent keys become "".
        HumanTranslator translator = new HumanTranslator();

        translator.setTranslatorId(json.optString("translatorId"));
        translator.setNick(json.optString("nick"));
        translator.setHeadUrl(json.optString("headUrl"));
        translator.setSrcLang(json.optString("srcLang"));
        translator.setTgtLang(json.optString("tgtLang"));
        translator.setMemo(json.optString("memo"));

        return translator;
    }
}
