/*
 * Maps a JSON object with key, name and name_en onto a SimpleBookCategory; ProDictClassifyParser
 * calls the static parseCategory for each category element.
 */
package com.baidu.baidutranslate.favorite.data.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.favorite.data.model.SimpleBookCategory;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleBookCategoryParser extends BaseJsonParser {
    @Override
    protected final Object parse(JSONObject jo) throws JSONException {
        return parseCategory(jo);
    }

    protected static SimpleBookCategory parseCategory(JSONObject jo) throws JSONException {
        SimpleBookCategory category = null;
        // Returning null lets callers skip array elements that are not objects.
        if (jo == null) {
            return null;
        }

        category = new SimpleBookCategory();
        // A missing key gives id 0, and missing names give empty strings.
        int key = jo.optInt("key");
        String name = jo.optString("name");
        String nameEn = jo.optString("name_en");
        category.setCategoryId(key);
        category.setCategoryName(name);
        category.setCategoryNameEn(nameEn);

        return category;
    }
}
