/*
 * Parses one category object into subjectId and subjectName, and turns each element of its list
 * array into a SkinInfo through SkinParser.parseSkin.
 */
package com.baidu.baidutranslate.skincenter.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;
import com.baidu.baidutranslate.skincenter.model.SkinSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkinSubjectParser extends BaseJsonParser {
    @Override
    public final Object parse(JSONObject jsonObject) throws JSONException {
        // Null input, such as a non-object classList entry, returns null, and SkinHomeParser still
        // adds that null to its subject list.
        if (jsonObject == null) {
            return null;
        }

        SkinSubject subject = new SkinSubject();
        subject.setSubjectId(jsonObject.optInt("subjectId"));
        subject.setSubjectName(jsonObject.optString("subjectName"));
        JSONArray skinsJsonArray = jsonObject.optJSONArray("list");
        // Without a list array the skins stay null. Non-object elements become null entries, so
        // indexes stay aligned with the JSON.
        if (skinsJsonArray != null) {
            List<SkinInfo> skins = new ArrayList<>();
            SkinParser skinParser = new SkinParser();
            SkinInfo info;
            for (int i = 0; i < skinsJsonArray.length(); i++) {
                info = SkinParser.parseSkin(skinsJsonArray.optJSONObject(i));
                skins.add(info);
            }

            subject.setSkins(skins);
        }
        return subject;
    }
}
