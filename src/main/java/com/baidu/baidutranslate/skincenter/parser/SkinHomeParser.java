/*
 * Turns the skin-center data object into a SkinHome. SkinParser.parseSkin turns each topBannerList
 * entry into a banner skin, and SkinSubjectParser turns each classList entry into a category.
 */
package com.baidu.baidutranslate.skincenter.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.skincenter.model.SkinHome;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;
import com.baidu.baidutranslate.skincenter.model.SkinSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkinHomeParser extends BaseJsonParser {
    @Override
    public final Object parse(JSONObject jsonObject) throws JSONException {
        // Null data yields null, which the presenter treats as nothing to show.
        if (jsonObject == null) {
            return null;
        }

        SkinHome home = new SkinHome();
        JSONArray skinJsonArray = jsonObject.optJSONArray("topBannerList");
        // A missing array leaves the list null rather than empty.
        if (skinJsonArray != null) {
            List<SkinInfo> skins = new ArrayList<>();
            SkinParser skinParser = new SkinParser();
            SkinInfo info;
            for (int i = 0; i < skinJsonArray.length(); i++) {
                // For a non-object entry, optJSONObject gives null and parseSkin returns null.
                // That null is still added, so list positions match the JSON array.
                info = SkinParser.parseSkin(skinJsonArray.optJSONObject(i));
                skins.add(info);
            }

            home.setSkins(skins);
        }

        JSONArray subjectJsonArray = jsonObject.optJSONArray("classList");
        if (subjectJsonArray != null) {
            List<SkinSubject> subjects = new ArrayList<>();
            SkinSubjectParser subjectParser = new SkinSubjectParser();
            for (int i = 0; i < subjectJsonArray.length(); i++) {
                subjects.add((SkinSubject) subjectParser.parse(subjectJsonArray.optJSONObject(i)));
            }

            home.setSubjects(subjects);
        }

        return home;
    }
}
