/*
 * Builds a PicksBannerData from one JSON item by filling the shared base fields and then adding
 * banner dates, a tag type and a display ratio.
 */
package com.baidu.baidutranslate.common.data.parser;

import com.baidu.baidutranslate.common.data.model.PicksBannerData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选Banner类型item解析器
 */
public final class PicksBannerParser extends BaseJsonParser {

    private DailyPicksParser dailyParser = new DailyPicksParser();

    @Override
    protected final Object parse(JSONObject json) throws JSONException {
        return parseBanner(json);
    }

    /**
     * 精选Banner类型item解析
     *
     * @param json 精选Banner类型item的json对象
     */
    protected static PicksBannerData parseBanner(JSONObject json) throws JSONException {
        PicksBannerData data = new PicksBannerData();
        DailyPicksParser.fillDailyPick(json, data);

        // Replaces the start and end times from fillDailyPick with the raw snake_case strings, so
        // digit timestamps stay unformatted and missing keys become empty strings.
        data.setStartTime(json.optString("start_time"));
        data.setEndTime(json.optString("end_time"));
        data.setTagType(json.optInt("tag_type"));
        // The ratio is 2.53 when bannerRatio is missing or not a number.
        data.setBannerRatio(json.optDouble("bannerRatio", 2.53));

        return data;
    }
}
