/*
 * Copies a translator's id, nickname, avatar URL, language pair and description from one JSON
 * object into a HumanTranslator. Missing keys become empty strings because each value is read with
 * optString.
 */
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
        HumanTranslator translator = new HumanTranslator();

        translator.setId(json.optString("translatorId"));
        translator.setName(json.optString("nick"));
        translator.setAvatar(json.optString("headUrl"));
        translator.setSrcLang(json.optString("srcLang"));
        translator.setDstLang(json.optString("tgtLang"));
        translator.setDesc(json.optString("memo"));

        return translator;
    }
}
