/*
 * Maps one activity JSON object onto a PicksActivityData. Each field is read with the opt getters,
 * so a missing key yields an empty string for text and 0 for numbers, and no exception is thrown.
 */
package com.baidu.baidutranslate.setting.data.parser;

import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动数据解析器
 */
public final class ActivityParser extends BaseJsonParser {

    @Override
    public final Object parse(JSONObject json) throws JSONException {
        // A null object gives null rather than an empty activity.
        if (json == null) {
            return null;
        }
        PicksActivityData picks = new PicksActivityData();
        picks.setType(json.optInt("type"));
        picks.setBodyTagText(json.optString("title_tag"));
        picks.setBody(json.optString("body"));
        picks.setDetail(json.optString("detail"));
        picks.setThumbUrl(json.optString("thumb_url"));
        picks.setUrl(json.optString("url"));
        picks.setStartTime(json.optString("start_time"));
        picks.setEndTime(json.optString("end_time"));
        picks.setShareUrl(json.optString("share_link"));
        picks.setIsShowShareBtn(json.optString("is_show_share_btn"));
        picks.setPassageId(json.optLong("passage_id"));
        // "banner_src" becomes the banner URL that MineActivityAdapter loads; "inputtype" is
        // stored as the article type.
        picks.setBannerUrl(json.optString("banner_src"));
        picks.setArticleType(json.optInt("inputtype"));
        return picks;
    }
}
