/*
 * Turns server JSON into PunchReadingData. parse maps one object key by key with org.json opt*
 * getters, so a missing key gives 0, "" or false instead of an exception. parseList takes the raw
 * response text, checks errno and the presence of data, and passes data.list to the array parse it
 * inherits from BaseJsonParser.
 */
package com.baidu.baidutranslate.reading.dailyreading.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晨读数据解析器
 */
public final class PunchReadingParser extends BaseJsonParser {

    @Override
    public final Object parse(JSONObject data) throws JSONException {
        if(data == null){
            return null;
        }

        PunchReadingData readingData = new PunchReadingData();

        // The opt* getters never throw for absent keys. Missing numbers become 0 and missing
        // strings become "".
        readingData.passageId = data.optLong("passageId");
        readingData.readTime = data.optLong("readTime");
        readingData.userName = data.optString("userName");
        readingData.userPic = data.optString("userPic");
        readingData.tagText = data.optString("tagText");
        readingData.contentSrc = data.optString("contentSrc");
        readingData.contentDst = data.optString("contentDst");
        readingData.body = data.optString("body");
        readingData.source = data.optString("source");
        readingData.type = data.optInt("type");
        readingData.subType = data.optInt("subType");
        readingData.bjPic = data.optString("bjPic");
        readingData.position = data.optInt("position");
        readingData.audioUrl = data.optString("audioUrl");
        readingData.videoUrl = data.optString("videoUrl");
        readingData.videoCoverUrl = data.optString("videoCoverUrl");
        readingData.readCount = data.optLong("readCount");
        readingData.timeCost = data.optInt("timeCost");
        readingData.shareUrl = data.optString("shareUrl");
        readingData.shareCount = data.optLong("shareCount");
        // Only the integer 1 means read. A value of 0, 2 or an absent key all give false.
        readingData.isRead = data.optInt("isRead") == 1;

        JSONArray pictures = data.optJSONArray("userPics");
        // A missing or non-array userPics leaves the list empty, as created by the constructor.
        int pictureCount = pictures == null ? 0 : pictures.length();
        for(int i = 0; i < pictureCount; i++){
            // Each element is expected to be an object holding a "url" key. For example,
            // [{"url":"a"},{"url":"b"}] adds "a" then "b" in array order.
            JSONObject picture = pictures.optJSONObject(i);
            readingData.userPics.add(picture.optString("url"));
        }
        return readingData;
    }

    /**
     * The passages of a follow-reading list answer ("data"."list"); null when errno is not 0,
     * there is no data or the text is no JSON.
     */
    public static java.util.List<PunchReadingData> parseList(String response) {
        try {
            JSONObject root = new JSONObject(response);
            // An absent errno counts as 0, so only an explicit nonzero errno or a missing or
            // non-object data field rejects the answer.
            if (root.optInt("errno") != 0 || root.optJSONObject("data") == null) {
                return null;
            }
            return new PunchReadingParser().parse(root.optJSONObject("data").optJSONArray("list"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
