/*
 * Maps a flat video JSON object onto VideoCommonData. The parse override used by the network
 * parser base class delegates to the static parseVideo, which other code can call directly. A null
 * object yields a data object with default fields. Missing string keys become empty strings and
 * missing numbers become 0.
 */
package com.baidu.baidutranslate.common.data.parser;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.rp.lib.net.BaseObjectParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多媒体解析器
 */
public final class VideoParser extends BaseObjectParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        return parseVideo(json);
    }

    /**
     * 解析视频信息
     */
    public static VideoCommonData parseVideo(JSONObject json) throws JSONException {
        VideoCommonData data = new VideoCommonData();
        if(json == null){
            return data;
        }
        data.vid = json.optString("vid");
        data.coverUrl = json.optString("coverUrl");
        data.videoUrl = json.optString("videoUrl");
        data.atype = json.optInt("atype");
        data.vtype = json.optInt("vtype");
        data.isFollow = json.optInt("isFollow");
        data.isCurrent = json.optInt("isCurrent");

        // querys is always set to an array sized to the JSON array, or of length 0 when the key is
        // missing, and each slot is filled by optString.
        JSONArray array = json.optJSONArray("querys");
        int length = array == null ? 0 : array.length();
        data.querys = new String[length];
        for (int i = 0; i < length; ++i) {
            data.querys[i] = array.optString(i);
        }
        data.tag = json.optString("tag");
        data.detail = json.optString("detail");
        data.videoType=json.optInt("videoType");
        data.userPic=json.optString("userPic");
        data.userName=json.optString("userName");
        data.tid=json.optString("tid");
        data.topicTitle=json.optString("topicTitle");
        data.likesCount=json.optLong("likesCount");
        data.thumbUrl=json.optString("thumbUrl");
        // The server keys coverWide and coverHigh supply the width and height fields.
        data.coverWidth=json.optInt("coverWide");
        data.coverHeight=json.optInt("coverHigh");
        data.createTime=json.optLong("createTime");
        data.shareUrl=json.optString("shareUrl");
        data.commentCount=json.optInt("commentCount");
        data.status=json.optInt("status");
        data.uuid=json.optString("uuid");
        data.viewCount=json.optLong("viewCount");
        return data;
    }
}
