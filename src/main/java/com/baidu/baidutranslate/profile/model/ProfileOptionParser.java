/*
 * Maps one option JSON object to a ProfileOption; missing keys give id 0 and empty names.
 */
package com.baidu.baidutranslate.profile.model;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析单个选项。
 */
public final class ProfileOptionParser extends BaseJsonParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        ProfileOption option = new ProfileOption();
        option.id = json.optInt("id");
        option.name = json.optString("name");
        // An empty name_en makes getLocalizedName fall back to name in non-Chinese locales.
        option.nameEn = json.optString("name_en");
        return option;
    }
}
