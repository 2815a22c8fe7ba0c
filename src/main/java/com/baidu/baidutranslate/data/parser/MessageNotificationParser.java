/*
 * Builds a MessageNotificationData from one notification object. The "oper_type" value picks which
 * comment fields are read, and an optional "ainfo" object is handed to DailyPicksParser. Reply
 * text and creation time are read for every type. parse delegates to the static parseMessage, so
 * both entry points give the same result.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.common.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.data.model.MessageNotificationData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知
 *
 */
public final class MessageNotificationParser extends BaseJsonParser {

    @Override
    protected final Object parse(final JSONObject jsonObj) throws JSONException {
        return parseMessage(jsonObj);
    }

    protected static MessageNotificationData parseMessage(final JSONObject jsonObj) throws JSONException {
        final MessageNotificationData data = new MessageNotificationData();
        // A missing "oper_type" becomes -1, which matches no branch below, so only the type, reply
        // and time get set. The same holds for any type other than 1, 2, 3, 4 and 10.
        final int operType = jsonObj.optInt("oper_type", -1);
        data.setType(operType);
        // Types 1 and 4 read the same two fields, while type 2 reads only the comment id.
        if (operType == 1) {
            data.setCommentId(jsonObj.optString("cid"));
            data.setCommentContent(jsonObj.optString("comments"));
        } else if (operType == 2) {
            data.setCommentId(jsonObj.optString("cid"));
        } else if (operType == 3) {  // 语音反馈
            data.setCommentId(jsonObj.optString("cid"));
            data.setAudioUrl(jsonObj.optString("audio_url"));
            data.setAudioTime(jsonObj.optInt("audio_time"));
        } else if (operType == 4) {
            data.setCommentId(jsonObj.optString("cid"));
            data.setCommentContent(jsonObj.optString("comments"));
        } else if (operType == 10) {  // 回复用户留言
            data.setCommentId(jsonObj.optString("cid"));
            data.setCommentContent(jsonObj.optString("comments"));
            data.setReplyUserName(jsonObj.optString("replyUserName"));
            data.setReplyUserPic(jsonObj.optString("replyUserPic"));
        }
        // A failure while reading the picks is printed and dropped, so the notification is still
        // returned, just without picks data.
        try {
            if (jsonObj.has("ainfo")) {
                JSONObject picksObj = jsonObj.optJSONObject("ainfo");
                DailyPicksParser dailyPicksParser = new DailyPicksParser();
                data.setDailyPicksData(dailyPicksParser.parseDailyPick(picksObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.setReply(jsonObj.optString("reply"));
        // optLong gives 0 when "create_time" is missing or not numeric.
        long createTime = jsonObj.optLong("create_time");
        data.setCreateTime(createTime);
        return data;
    }
}
