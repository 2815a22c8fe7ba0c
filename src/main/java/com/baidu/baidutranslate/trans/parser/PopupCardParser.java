/*
 * Parses a popup card JSON object into a DictInfo. Each card property is stored in a DictInfo
 * field whose name does not match it: the card's type, background and target image types, images,
 * URLs and rectangles, action type, close image and rectangle, web view URL, rectangle and title,
 * input type, passage id and web type. The inline comments record which key goes where.
 */
package com.baidu.baidutranslate.trans.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.trans.model.DictInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 气泡卡片解析器
 */

public final class PopupCardParser extends BaseJsonParser {

    @Override
    public Object parse(JSONObject jsonObj) throws JSONException {
        // Delegates to parseCard, so the same null and missing-key rules apply.
        return parseCard(jsonObj);
    }

    public static DictInfo parseCard(JSONObject jsonObj) throws JSONException {
        // Null input returns null instead of an empty DictInfo.
        if (jsonObj == null) {
            return null;
        }

        // Keys are read with optString, which gives an empty string when a key is absent. The one
        // exception is inputtype, read with getString: a card without it throws JSONException and
        // no DictInfo is returned.
        DictInfo dictInfo = new DictInfo();
        // 气泡卡片type
        dictInfo.setHeadword(jsonObj.optString("type"));
        // 气泡卡片背景图type
        dictInfo.setPartOfSpeech(jsonObj.optString("backimagetype"));
        // 气泡卡片背景图——Android
        dictInfo.setDefinition(jsonObj.optString("backimage_android"));
        // 气泡卡片背景url
        dictInfo.setExample(jsonObj.optString("backurl"));
        // 气泡卡片背景区域
        dictInfo.setTranslation(jsonObj.optString("backrect"));
        // 气泡卡片目标图type
        dictInfo.setPhonetic(jsonObj.optString("targetimagetype"));
        // 气泡卡片目标图——Android
        dictInfo.setAudioUrl(jsonObj.optString("targetimage_android"));
        // 气泡卡片目标url
        dictInfo.setCoverUrl(jsonObj.optString("targeturl"));
        // 气泡卡片目标区域
        dictInfo.setThumbUrl(jsonObj.optString("targetrect"));
        // 气泡卡片功能类型——actionType
        dictInfo.setSynonyms(jsonObj.optString("actiontype"));
        // 气泡卡片关闭图url——closeimageurl
        dictInfo.setAntonyms(jsonObj.optString("closeimageurl"));
        // 气泡卡片关闭图样式——closerect
        dictInfo.setUsage(jsonObj.optString("closerect"));
        // 气泡卡片webview的url——webviewurl
        dictInfo.setTense(jsonObj.optString("webviewurl"));
        // 气泡卡片webview样式——webviewrect
        dictInfo.setNotes(jsonObj.optString("webviewrect"));
        // webviewTitle
        dictInfo.setSource(jsonObj.optString("webtitle"));
        // 气泡卡片输入类型——inputType
        dictInfo.setOrigin(jsonObj.getString("inputtype"));
        // 气泡卡片passageId
        dictInfo.setTag(jsonObj.optString("passageid"));
        // 气泡卡片webType
        dictInfo.setCategory(jsonObj.optString("webtype"));

        return dictInfo;
    }
}
