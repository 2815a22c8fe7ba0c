/*
 * Builds SkinInfo objects from JSON. parseSkin reads every field of a server skin object and is
 * shared with the home and subject parsers. parseSkinJson reads only the name, id and main picture
 * from a string, which matches what SkinInfo.toJson writes.
 */
package com.baidu.baidutranslate.skincenter.parser;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinParser extends BaseJsonParser {
    @Override
    public final Object parse(JSONObject jsonObject) throws JSONException {
        return parseSkin(jsonObject);
    }

    /**
     * The opt getters turn missing keys into empty strings or 0, so an entry without isDefault
     * counts as non-default. Null input returns null.
     */
    protected static SkinInfo parseSkin(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        SkinInfo skinInfo = new SkinInfo();
        skinInfo.setSkinName(jsonObject.optString("skinName"));
        skinInfo.setSkinId(jsonObject.optString("skinId"));
        skinInfo.setMainPic(jsonObject.optString("mainPic"));
        skinInfo.setBannerPic(jsonObject.optString("bannerPic"));
        skinInfo.setThumbPic(jsonObject.optString("thumbPic"));
        skinInfo.setUseCount(jsonObject.optLong("useCount"));
        skinInfo.setModel(jsonObject.optInt("model"));
        skinInfo.setIsDefault(jsonObject.optInt("isDefault"));
        return skinInfo;
    }

    /**
     * Returns null for empty input or malformed JSON instead of throwing.
     */
    public static SkinInfo parseSkinJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            SkinInfo skinInfo = new SkinInfo();
            skinInfo.setSkinName(jsonObject.optString("skinName"));
            skinInfo.setSkinId(jsonObject.optString("skinId"));
            skinInfo.setMainPic(jsonObject.optString("mainPic"));
            return skinInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
