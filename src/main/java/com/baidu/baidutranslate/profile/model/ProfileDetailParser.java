/*
 * Builds a ProfileDetail from a response object: scalar fields come from the "detail" object and
 * the four option lists come from the "show_list" object. One ProfileOptionParser is reused for
 * every list. A missing section leaves the matching fields at their ProfileDetail defaults.
 */
package com.baidu.baidutranslate.profile.model;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析用户个人信息及各选项列表。
 */
public final class ProfileDetailParser extends BaseJsonParser {

    /**
     * Created once in the constructor and shared by all four parseList calls.
     */
    private ProfileOptionParser showListParser;

    public ProfileDetailParser() {
        showListParser = new ProfileOptionParser();
    }

    @Override
    public Object parse(JSONObject jo) {
        ProfileDetail pd = new ProfileDetail();
        // If detail is absent or not an object, the ints stay -1 and birthday, userName and
        // userDetail stay null.
        JSONObject detailJo = jo.optJSONObject("detail");
        if (detailJo != null) {
            pd.sex = detailJo.optInt("sex", -1);
            pd.age = detailJo.optInt("age", -1);
            // With no explicit fallback, a missing birthday key still yields an empty string, so
            // birthday is null only when the whole detail object is missing.
            pd.birthday = detailJo.optString("birthday");
            pd.status = detailJo.optInt("status", -1);
            pd.schoolLev = detailJo.optInt("schoolLev", -1);
            pd.education = detailJo.optInt("education", -1);
            pd.industry = detailJo.optInt("industry", -1);
            pd.userName = detailJo.optString("userName", "");
            pd.userDetail = detailJo.optString("userDetail", "");
        }
        JSONObject showListJo = jo.optJSONObject("show_list");
        if (showListJo != null) {
            // Each of the four show_list keys fills its own list; if show_list is absent, all four
            // stay null and hasAllShowLists returns false.
            pd.statusOptions = showListParser.parseList(showListJo, "status");
            pd.schoolLevOptions = showListParser.parseList(showListJo, "schoolLev");
            pd.educationOptions = showListParser.parseList(showListJo, "education");
            pd.industryOptions = showListParser.parseList(showListJo, "industry");
        }
        // Returned as Object, so callers cast the result to ProfileDetail.
        return pd;
    }
}
