/*
 * Builds a ProDictClassify from the mapping_key JSON object. It reads version, then fills the
 * major and importance lists by passing each array element to
 * SimpleBookCategoryParser.parseCategory. An element that is not a JSON object comes back null
 * from optJSONObject, parseCategory returns null for it, and it is dropped, so a list can be
 * shorter than its array.
 */
package com.baidu.baidutranslate.favorite.data.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.favorite.data.model.ProDictClassify;
import com.baidu.baidutranslate.favorite.data.model.SimpleBookCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProDictClassifyParser extends BaseJsonParser {
    @Override
    public final Object parse(JSONObject jo) throws JSONException {
        ProDictClassify classify = null;
        // Null input gives null, which WordBookPresenter treats as a failed load.
        if (jo == null) {
            return null;
        }
        classify = new ProDictClassify();
        // A missing or non-numeric version becomes 0.
        classify.setVersion(jo.optInt("version"));
        SimpleBookCategoryParser parser = new SimpleBookCategoryParser();
        List<SimpleBookCategory> majorCategories = new ArrayList<SimpleBookCategory>();
        JSONArray majorDataArray = jo.optJSONArray("major_data");
        // Without major_data, majorList stays null rather than empty, and WordBookPresenter then
        // shows nothing.
        if (majorDataArray != null) {
            for (int i = 0; i < majorDataArray.length(); i++) {
                JSONObject itemJo = majorDataArray.optJSONObject(i);
                SimpleBookCategory item = SimpleBookCategoryParser.parseCategory(itemJo);
                if (item != null) {
                    majorCategories.add(item);
                }
            }
            classify.setMajorList(majorCategories);
        }
        List<SimpleBookCategory> importanceCategories = new ArrayList<SimpleBookCategory>();
        JSONArray importanceArray = jo.optJSONArray("importance_data");
        // The same rule applies here: with no importance_data, importanceList stays null.
        if (importanceArray != null) {
            for (int i = 0; i < importanceArray.length(); i++) {
                JSONObject itemJo = importanceArray.optJSONObject(i);
                SimpleBookCategory item = SimpleBookCategoryParser.parseCategory(itemJo);
                if (item != null) {
                    importanceCategories.add(item);
                }
            }
            classify.setImportanceList(importanceCategories);
        }

        return classify;
    }
}
