/*
 * Builds a TextComment from a comment object. Text, likes, times and reply fields are all read as
 * strings, and the "ainfo" object is handed to DailyPicksParser for attached picks.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.common.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.data.model.TextComment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言
 *
 */
public final class TextCommentParser extends BaseJsonParser {

    @Override
    protected final Object parse(final JSONObject jsonObj) throws JSONException {
        return parseTextComment(jsonObj);
    }

    protected static TextComment parseTextComment(final JSONObject jsonObj) throws JSONException {
        final TextComment data = new TextComment();
        data.setCommentId(jsonObj.optString("cid"));
        data.setComment(jsonObj.optString("comments"));
        data.setCommentPraiseNum(jsonObj.optString("likes"));
        data.setCommentTime(jsonObj.optString("create_time"));
        data.setReply(jsonObj.optString("reply"));
        data.setReplyTime(jsonObj.optString("reply_time"));
        data.setReplyUserName(jsonObj.optString("replyUserName"));
        // The "ainfo" object is passed even when absent, and no catch surrounds the call, so any
        // exception it throws propagates to the caller. Picks are stored only for a non-null
        // result, otherwise the field keeps its default.
        DailyPicksData picksData = new DailyPicksParser().parseDailyPick(jsonObj.optJSONObject("ainfo"));
        if (null != picksData) {
            data.setPicksData(picksData);
        }
        return data;
    }
}
