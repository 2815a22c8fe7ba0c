/*
 * Maps one barrage JSON object onto a DictItem, putting each display property into an
 * unrelated-looking field: text into word, color into pron, size into type, font into meaning,
 * bold into example and animation time into frequency.
 */
package com.baidu.baidutranslate.trans.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.trans.model.DictItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕具体内容解析器
 */

public final class BarrageItemParser extends BaseJsonParser {

    @Override
    protected Object parse(JSONObject itemObj) throws JSONException {
        return parseBarrage(itemObj);
    }

    /**
     * 解析弹幕item
     *
     * @param itemObj JSONObject对象
     * @return DictItem
     * @throws JSONException
     */
    protected static DictItem parseBarrage(JSONObject itemObj) throws JSONException {
        // Every key is optional: missing strings become empty and missing numbers become 0.
        DictItem dictItem = new DictItem();
        // 弹幕内容
        dictItem.setWord(itemObj.optString("barrage"));
        // 弹幕color
        dictItem.setPron(itemObj.optString("color"));
        // 弹幕size
        dictItem.setType(itemObj.optInt("size"));
        // 弹幕font
        dictItem.setMeaning(itemObj.optString("font"));
        // 弹幕粗细
        dictItem.setExample(itemObj.optString("bold"));
        // 弹幕动画时间
        dictItem.setFrequency(itemObj.optInt("animationtime"));

        return dictItem;
    }
}
