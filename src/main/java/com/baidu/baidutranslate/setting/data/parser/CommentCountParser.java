/*
 * Turns the comment-count JSON into a string map that the view shows as message counts.
 */
package com.baidu.baidutranslate.setting.data.parser;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论计数解析
 */
public final class CommentCountParser extends BaseJsonParser {

    @Override
    public final Object parse(JSONObject json) throws JSONException {
        // Always returns a map, which is empty when the input is null.
        Map<String, String> messages =new HashMap<>();
        if (json != null) {
            // These four keys are always written, each holding an empty string when its field is
            // missing.
            messages.put("comment_num_timestamp", json.optString("timestamp"));
            messages.put("my_comment_num", json.optString("text_cnt"));
            messages.put("voice_notification_num", json.optString("audio_cnt"));
            messages.put("nick_name", json.optString("appNick"));
            // The optional counts are added only when non-empty, so a reader can tell absent from
            // present by whether the key exists.
            if(!TextUtils.isEmpty(json.optString("video_cnt"))) {
                messages.put("video_num", json.optString("video_cnt"));
            }
            if(!TextUtils.isEmpty(json.optString("notice_cnt"))) {
                messages.put("message_notification_num", json.optString("notice_cnt"));
            }
            if(!TextUtils.isEmpty(json.optString("new_notice_cnt"))) {
                messages.put("message_new_notification_num", json.optString("new_notice_cnt"));
            }
            // Points go in only when they read as a positive integer. For example, "jifen":"5"
            // gives 5 > 0 and stores "5", while 0, a missing key or non-numeric text gives 0 and
            // leaves the key out.
            if(json.optInt("jifen", 0) > 0) {
                messages.put("jifen", json.optString("jifen"));
            }
        }
        return messages;
    }
}
