/*
 * Parses a topic detail object into a Topic. Scalar fields are copied with opt lookups, and the
 * "topLikeList" array becomes a list of VideoItemBase entries that carry only a user name and
 * picture. parseJson offers a null-returning wrapper around the protected parse.
 */
package com.baidu.baidutranslate.discover.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.model.VideoItemBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情模块数据解析
 */
public final class TopicParser extends BaseJsonParser {
    @Override
    protected Object parse(JSONObject jsonObject) throws JSONException {
        Topic topicDetail = new Topic();
        // topic info
        topicDetail.id = jsonObject.optString("tid");
        topicDetail.title = jsonObject.optString("title");
        topicDetail.description = jsonObject.optString("detail");
        topicDetail.activity = jsonObject.optString("activity");
        topicDetail.coverUrl = jsonObject.optString("coverUrl");
        topicDetail.thumbUrl = jsonObject.optString("thumbUrl");
        topicDetail.shareUrl = jsonObject.optString("shareUrl");
        topicDetail.videoCount = jsonObject.optInt("videoCount");
        topicDetail.viewCount = jsonObject.optInt("viewCount");
        topicDetail.status = jsonObject.optInt("topicStatus");

        // topLikeList
        JSONArray jsonArray = jsonObject.optJSONArray("topLikeList");
        // topUsers is left untouched when the array is absent, but it is set to a possibly empty
        // list when the array is present.
        if (jsonArray != null) {
            List<VideoItemBase> topList = new ArrayList<VideoItemBase>();
            // Each array element yields one entry, kept in array order.
            for (int i = 0; i < jsonArray.length(); i++) {
                VideoItemBase user = new VideoItemBase();
                JSONObject userObj = jsonArray.optJSONObject(i);
                user.sourceName = userObj.optString("userName");
                user.sourceUrl = userObj.optString("userPic");
                topList.add(user);
            }
            topicDetail.topUsers = topList;
        }

        return topicDetail;
    }

    /**
     * Parses one object; null for a null object or one that fails to parse.
     */
    public Object parseJson(JSONObject jsonObject) {
        try {
            // A null object short-circuits to null before parse runs; only JSONException from
            // parse is turned into null.
            return jsonObject == null ? null : parse(jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }
}
