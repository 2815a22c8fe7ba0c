/*
 * Builds a DictGroup from a barrage list object. effect goes to title, iconimage to label and
 * totaltime to count, and each entry of the barrages array is parsed by
 * BarrageItemParser.parseBarrage into the group's items.
 */
package com.baidu.baidutranslate.trans.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.trans.model.DictGroup;
import com.baidu.baidutranslate.trans.model.DictItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕列表解析器
 */

public final class BarrageListParser extends BaseJsonParser {

    @Override
    public Object parse(JSONObject jsonObj) throws JSONException {
        return parseBarrageList(jsonObj);
    }

    public static DictGroup parseBarrageList(JSONObject jsonObj) throws JSONException {
        // Null input returns null rather than an empty group.
        if (jsonObj == null) {
            return null;
        }

        DictGroup group = new DictGroup();
        // 弹幕effect
        group.setTitle(jsonObj.optString("effect"));
        // 弹幕iconImage
        group.setLabel(jsonObj.optString("iconimage"));
        // 弹幕totalTime
        group.setCount(jsonObj.optInt("totaltime"));

        // Missing effect or iconimage give empty strings, and a missing totaltime gives 0.
        List<DictItem> dictItems = new ArrayList<>();
        JSONArray barragesArray = jsonObj.optJSONArray("barrages");
        // Without a non-empty barrages array, setItems is never called, so the group keeps
        // whatever item list DictGroup starts with.
        if (!CollectionUtils.isEmpty(barragesArray)) {
            // 解析弹幕具体内容数组——弹幕barrages
            BarrageItemParser parser = new BarrageItemParser();
            for (int i = 0; i < barragesArray.length(); i++) {
                // Entries are parsed in array order, so items keep the server's order.
                dictItems.add(BarrageItemParser.parseBarrage(barragesArray.optJSONObject(i)));
            }
            group.setItems(dictItems);
        }

        return group;
    }
}
