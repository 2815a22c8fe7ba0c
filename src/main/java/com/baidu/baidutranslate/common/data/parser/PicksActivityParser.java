/*
 * Builds a PicksActivityData from one JSON item: the shared base fields come from
 * DailyPicksParser.fillDailyPick, and then share, participant and banner fields are read from
 * snake_case keys.
 */
package com.baidu.baidutranslate.common.data.parser;

import com.baidu.baidutranslate.common.data.model.PicksActivityData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选活动item解析器
 */
public final class PicksActivityParser extends BaseJsonParser {

    private DailyPicksParser dailyParser = new DailyPicksParser();

    @Override
    public final Object parse(JSONObject json) throws JSONException {
        return parseActivity(json);
    }

    /**
     * 精选活动item解析
     *
     * @param json 精选活动item的json对象
     */
    public static PicksActivityData parseActivity(JSONObject json) throws JSONException {
        PicksActivityData data = new PicksActivityData();
        DailyPicksParser.fillDailyPick(json, data);

        // Overwrites the end time set by fillDailyPick with the raw end_time text. Epoch digits
        // are therefore not reformatted, and a missing end_time leaves an empty string even when
        // endTime was present.
        data.setEndTime(json.optString("end_time"));
        data.setIsShowShareBtn(json.optString("is_show_share_btn"));
        data.setShareUrl(json.optString("share_link"));
        data.setShareTitle(json.optString("share_title"));
        data.setShareDetail(json.optString("share_detail"));
        data.setShareImage(json.optString("share_image"));
        data.setParticipantNum(json.optString("Participant"));
        data.setBannerUrl(json.optString("banner_src"));

        return data;
    }
}
