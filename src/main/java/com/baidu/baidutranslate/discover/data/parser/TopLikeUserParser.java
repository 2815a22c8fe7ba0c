/*
 * Maps one top-liked-user JSON object onto a VideoListItem. It stores "id" as title, "uuid" as
 * coverUrl, the user name and picture as source name and URL, and the integer "type" as playCount.
 */
package com.baidu.baidutranslate.discover.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.discover.data.model.VideoListItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopLikeUserParser extends BaseJsonParser {
    @Override
    protected Object parse(JSONObject jsonObject) throws JSONException {
        VideoListItem videoInfo = new VideoListItem();
        videoInfo.title = jsonObject.optString("id");
        videoInfo.coverUrl = jsonObject.optString("uuid");
        videoInfo.sourceName = jsonObject.optString("userName");
        videoInfo.sourceUrl = jsonObject.optString("userPic");
        videoInfo.playCount = jsonObject.optInt("type");
        return videoInfo;
    }
}
