/*
 * Turns a topic JSON object into PicksTopicData by letting DailyPicksParser fill the shared
 * daily-pick fields first, then adding start and end times and the topic id. Missing time keys
 * become 0 and a missing tid becomes an empty string.
 */
package com.baidu.baidutranslate.common.data.parser;

import com.baidu.baidutranslate.common.data.model.PicksTopicData;

import org.json.JSONException;
import org.json.JSONObject;

public final class PicksTopicParser extends BaseJsonParser {

    private DailyPicksParser baseParser = new DailyPicksParser();

    @Override
    protected Object parse(JSONObject json) throws JSONException {
        return parseTopic(json);
    }

    protected static PicksTopicData parseTopic(JSONObject json) throws JSONException {
        PicksTopicData data = new PicksTopicData();
        DailyPicksParser.fillDailyPick(json, data);

        data.setEndTime(json.optLong("end_time"));
        data.setStartTime(json.optLong("start_time"));
        data.settId(json.optString("tid"));

        return data;
    }

}
