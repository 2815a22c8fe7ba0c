/*
 * Copies a saved read-along video's id, title, detail, thumbnail, author and creation time into
 * VideoCollectData. "atype" is the only numeric field and defaults to 0.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.data.model.VideoCollectData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频跟读收藏Parser <br>
 *
 */
public final class VideoCollectParser extends BaseJsonParser {

    @Override
    protected final Object parse(JSONObject jsonObject) throws JSONException {
        // A null object gives a null result instead of an empty record. Missing string keys become
        // empty strings.
        if (jsonObject != null) {
            VideoCollectData data = new VideoCollectData();
            data.vId = jsonObject.optString("vid");
            data.title = jsonObject.optString("title");
            data.detail = jsonObject.optString("detail");
            data.thumbUrl = jsonObject.optString("thumbUrl");
            data.userName = jsonObject.optString("userName");
            data.userPic = jsonObject.optString("userPic");
            data.createTime = jsonObject.optString("createTime");
            data.atype = jsonObject.optInt("atype");
            return data;
        }
        return null;
    }
}
