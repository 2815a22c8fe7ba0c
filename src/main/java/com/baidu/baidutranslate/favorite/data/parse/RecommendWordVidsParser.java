/*
 * Turns one JSON object with a query string and a vids string array into RecommendWordVids;
 * RecommendWordsVideosParser calls the static parseVids for each wordList element.
 */
package com.baidu.baidutranslate.favorite.data.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordVids;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendWordVidsParser extends BaseJsonParser {
    @Override
    protected final Object parse(JSONObject jo) throws JSONException {
        return parseVids(jo);
    }

    protected static RecommendWordVids parseVids(JSONObject jo) throws JSONException {
        RecommendWordVids vids = null;
        // Null input yields null, and the caller stores that null as it is.
        if (jo == null) {
            return null;
        }

        vids = new RecommendWordVids();
        vids.setQuery(jo.optString("query"));
        JSONArray vidArray = jo.optJSONArray("vids");
        List<String> vidList = new ArrayList<String>();
        // vids is set to an empty list when the array is missing, so it is never null.
        if (vidArray != null) {
            for (int i = 0; i < vidArray.length(); i++) {
                vidList.add(vidArray.optString(i));
            }
        }
        vids.setVids(vidList);

        return vids;
    }
}
