/*
 * Parses an object-translation response into an ObjectTransList with the source text, translation
 * and encyclopedia link for each recognised object. parse is public and delegates to the static
 * parseTransList.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.data.model.ObjectTransList;
import com.baidu.baidutranslate.data.model.ObjectTransResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物体翻译结果
 *
 */
public final class TransListParser extends BaseJsonParser {

    @Override
    public final Object parse(final JSONObject jsonObj) throws JSONException {
        return parseTransList(jsonObj);
    }

    public static ObjectTransList parseTransList(final JSONObject jsonObj) throws JSONException {
        final ObjectTransList resultData = new ObjectTransList();
        // isNull covers both a missing key and JSON null, so a missing "error" becomes -1 rather
        // than 0, and a missing "message" becomes null.
        resultData.setError(jsonObj.isNull("error") ? -1 : jsonObj.optInt("error"));
        resultData.setMessage(jsonObj.isNull("message") ? null : jsonObj.getString("message"));
        // A missing or null "data" yields null, which differs from the empty list that "[]"
        // produces, so callers must handle both.
        if (jsonObj.isNull("data")) {
            resultData.setData(null);
        } else {
            final JSONArray tempArray = jsonObj.getJSONArray("data");
            final List<ObjectTransResult> dataList = new ArrayList<ObjectTransResult>();
            JSONObject tempObj;
            ObjectTransResult tempResult;

            for (int i = 0; i < tempArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // parse. Missing "src", "dst" or "baikeUrl" become null rather than empty strings.
                tempObj = tempArray.getJSONObject(i);
                tempResult = new ObjectTransResult();
                tempResult.setSrc(tempObj.isNull("src") ? null : tempObj.getString("src"));
                tempResult.setDst(tempObj.isNull("dst") ? null : tempObj.getString("dst"));
                tempResult.setBaikeUrl(tempObj.isNull("baikeUrl") ? null : tempObj.getString("baikeUrl"));

                dataList.add(tempResult);
            }
            resultData.setData(dataList);
        }
        return resultData;
    }
}
