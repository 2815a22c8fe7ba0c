/*
 * Maps one JSON object describing a recording entry into PunchReadingRecorderData with opt*
 * getters, so absent keys give 0, "" or false. Null input returns null.
 */
package com.baidu.baidutranslate.reading.dailyreading.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingRecorderData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晨读录音结果解析
 */
public final class PunchReadingRecorderParser extends BaseJsonParser {

    @Override
    protected final Object parse(JSONObject data) throws JSONException {

        if(data == null){
            return null;
        }

        PunchReadingRecorderData readingData = new PunchReadingRecorderData();

        readingData.cid = data.optLong("cid");
        readingData.userPic = data.optString("userPic");
        readingData.userName = data.optString("userName");
        readingData.audioUrl = data.optString("audioUrl");
        // The server key is "like", not the field name likeCount.
        readingData.likeCount = data.optLong("like");
        readingData.isLike = data.optInt("isLike") == 1;
        readingData.score = data.optInt("score");
        readingData.isOwn = data.optInt("isOwn") == 1;

        return readingData;
    }


}
