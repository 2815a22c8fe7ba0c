/*
 * Fills one DailyPicksData, or any subclass of it, from a single JSON item of a picks feed. Most
 * fields try a camelCase key first and fall back to a snake_case key. The org.json opt getters
 * make a missing key read as 0 or an empty string instead of throwing. The subclass parsers call
 * fillDailyPick and then add or overwrite their own fields, while parse and parseDailyPick wrap it
 * to return the base type.
 */
package com.baidu.baidutranslate.common.data.parser;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选item解析器
 *
 */
public final class DailyPicksParser extends BaseJsonParser {

    @Override
    public final Object parse(JSONObject json) throws JSONException {
        return parseDailyPick(json);
    }

    /**
     * Generic so subclass parsers can reuse it and get back the same object they passed in; json
     * must be non-null, since only parseDailyPick checks for that.
     */
    public static <T extends DailyPicksData> T fillDailyPick(JSONObject json, T data) {
        long passageId = json.optLong("passageId");
        // A passageId of 0, whether missing or real, falls back to passage_id, so an actual id of
        // 0 cannot be told apart from an absent one.
        if (passageId != 0) {
            data.setPassageId(passageId);
        } else {
            data.setPassageId(json.optLong("passage_id"));
        }

        data.setType(json.optInt("type"));
        data.setBody(json.optString("body"));
        data.setDetail(json.optString("detail"));
        data.setUrl(json.optString("url"));

        String thumbUrl = json.optString("thumbUrl");
        // A missing key reads as an empty string, so TextUtils.isEmpty sends it to the snake_case
        // fallback; the same pattern repeats for the fields below.
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = json.optString("thumb_url");
        }
        data.setThumbUrl(thumbUrl);

        String coverUrl = json.optString("coverUrl");
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = json.optString("cover_url");
        }
        data.setCoverUrl(coverUrl);

        data.setSubIconUrl(json.optString("subUrl"));
        data.setReadCount(json.optInt("readCount"));
        data.setViewCount(json.optInt("viewCount"));
        data.setDailyReadPvCnt(json.optInt("dailyReadPvCnt"));
        data.setParticipants(json.optInt("participants"));
        data.setVideoCount(json.optInt("videoCount"));
        data.setTimeCost(json.optInt("timeCost"));
        data.setAdate(json.optString("adate"));
        data.setPraiseNum(json.optInt("Praise"));
        data.setShareNum(json.optInt("Share"));
        data.setAType(json.optInt("atype"));
        data.setASubType(json.optInt("asubtype"));
        data.setFeedType(json.optInt("feedType"));
        data.setTopBarType(json.optInt("topBarType"));
        data.setShowdownloadbutton(json.optString("showdownloadbutton"));

        String bodyText = json.optString("titleTag");
        if (TextUtils.isEmpty(bodyText)) {
            bodyText = json.optString("title_tag");
        }
        data.setBodyTagText(bodyText);

        String tagText = json.optString("pasTag");
        if (TextUtils.isEmpty(tagText)) {
            tagText = json.optString("pas_tag");
        }
        data.setTagText(tagText);

        String tagColor = json.optString("pasTagColor");
        if (!TextUtils.isEmpty(tagColor)) {
            data.setTagColor(tagColor);
        } else {
            data.setTagColor(json.optString("pas_tag_color"));
        }

        // The key is chosen by presence, not by value, so {"subType":0,"sub_type":3} gives image
        // type "0". The int is then stored as a string.
        if (json.has("subType")) {
            data.setImageType(String.valueOf(json.optInt("subType")));
        } else {
            data.setImageType(String.valueOf(json.optInt("sub_type")));
        }

        data.setFavNum(json.optInt("Collect"));
        data.setIsComment(json.optString("cswitch"));
        data.setArticleType(json.optInt("inputtype"));
        data.setVideoId(json.optString("videoId"));

        String videoUrl = json.optString("topVideoUrl");
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = json.optString("top_video_url");
        }
        data.setVideoUrl(videoUrl);

        String topicId = json.optString("topicId");
        if (TextUtils.isEmpty(topicId)) {
            topicId = json.optString("tid");
        }
        data.setTopicId(topicId);

        String videoCoverUrl = json.optString("topVideoCoverUrl");
        if (TextUtils.isEmpty(videoCoverUrl)) {
            videoCoverUrl = json.optString("top_video_cover_url");
        }
        data.setVideoCoverUrl(videoCoverUrl);

        String backgroundUrl = json.optString("backgroundUrl");
        if (TextUtils.isEmpty(backgroundUrl)) {
            backgroundUrl = json.optString("background_url");
        }
        data.setBackgroundUrl(backgroundUrl);

        // Dates are formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String startTime = json.optString("startTime");
        if (TextUtils.isEmpty(startTime)) {
            startTime = json.optString("start_time");
        }
        // When both start keys are missing or empty, setStartTime is not called and the field
        // keeps whatever value the object already had.
        if (!TextUtils.isEmpty(startTime)) {
            // Text made only of digits is read as epoch milliseconds and reformatted as yyyy-MM-dd
            // HH:mm:ss; any other text is stored unchanged. A digit string too long for a long
            // makes Long.parseLong throw NumberFormatException, which is not caught here.
            if (TextUtils.isDigitsOnly(startTime)) {
                startTime = sdf.format(new Date(Long.parseLong(startTime)));
                data.setStartTime(startTime);
            } else {
                data.setStartTime(startTime);
            }

        }

        String endTime = json.optString("endTime");
        if (TextUtils.isEmpty(endTime)) {
            endTime = json.optString("end_time");
        }
        if (!TextUtils.isEmpty(endTime)) {
            if (TextUtils.isDigitsOnly(endTime)) {
                endTime = sdf.format(new Date(Long.parseLong(endTime)));
                data.setEndTime(endTime);
            } else {
                data.setEndTime(endTime);
            }
        }

        // Deleted only when the value reads as exactly "1", which includes the JSON number 1
        // because optString turns it into "1".
        data.setIsDel("1".equals(json.optString("isdel", "")));
        data.setKeyWords(json.optString("keyWords"));
        data.setExplainType(json.optInt("explainType"));
        data.setUpgradeUrl(json.optString("upgradeUrl"));
        data.setAudioCount(json.optInt("audioCount"));
        String audioUrl = json.optString("audioUrl");
        if (TextUtils.isEmpty(audioUrl)) {
            audioUrl = json.optString("audio_url");
        }
        data.setAudioUrl(audioUrl);

        int audioTime = json.optInt("audioTime");
        // An audio time of 0 counts as absent and falls back to audio_time.
        if (audioTime == 0) {
            audioTime = json.optInt("audio_time");
        }
        data.setAudioTime(audioTime);
        data.setExtraParam(json.optString("extraParam"));
        return data;
    }

    /**
     * 精选item解析
     * @param json 精选item的json对象
     * @throws JSONException 解析异常
     */
    public static DailyPicksData parseDailyPick(JSONObject json) throws JSONException {
        // A null item yields null instead of an exception.
        if (json == null) {
            return null;
        }

        DailyPicksData data = new DailyPicksData();
        fillDailyPick(json, data);

        return data;
    }
}
