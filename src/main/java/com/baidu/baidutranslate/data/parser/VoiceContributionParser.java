/*
 * Builds VoiceContributionData from one voice contribution: audio link and length, likes, reply,
 * times, a status, and optional picks from "ainfo" via DailyPicksParser. parse delegates to the
 * static method, so both paths agree.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.common.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.data.model.VoiceContributionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音贡献
 *
 */
public final class VoiceContributionParser extends BaseJsonParser {

    @Override
    protected final Object parse(final JSONObject jsonObj) throws JSONException {
        return parseVoiceContribution(jsonObj);
    }

    protected static VoiceContributionData parseVoiceContribution(final JSONObject jsonObj) throws JSONException {
        final VoiceContributionData data = new VoiceContributionData();

        // optString already returns a string, which is empty when "cid" is missing.
        data.setCommentId(String.valueOf(jsonObj.optString("cid")));
        data.setAudioUrl(jsonObj.optString("audio_url"));
        data.setAudioTime(jsonObj.optInt("audio_time"));
        data.setPraiseCount(jsonObj.optInt("likes"));
        // Both times are read as longs and are 0 when absent or not numeric.
        data.setCreateTime(jsonObj.optLong("create_time"));
        data.setReply(jsonObj.optString("reply"));
        data.setReplyTime(jsonObj.optLong("reply_time"));
        // A missing "status" gives -2, which keeps it apart from a real value of 0.
        data.setStatus(jsonObj.optInt("status", -2));
        // A failure while reading the picks is printed and swallowed, so the contribution is still
        // returned without picks data.
        try {
            if (jsonObj.has("ainfo")) {
                JSONObject picksObj = jsonObj.optJSONObject("ainfo");
                DailyPicksParser dailyPicksParser = new DailyPicksParser();
                data.setDailyPicksData(dailyPicksParser.parseDailyPick(picksObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
