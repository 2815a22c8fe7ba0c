/*
 * Converts the data array of a message packet into TaskAttachment objects holding each message's
 * creation time, text and type. OrderDetailParser applies the same mapping to its msg array, and
 * here any exception is printed and swallowed.
 */
package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * 文件描述： MessageListParser
 */
public final class MessageListParser {

    /**
     * Returns null, not an empty list, when data is absent or empty. It also returns null when the
     * packet is null or an entry is not an object, since getJSONObject throws and the catch drops
     * the partial list.
     */
    public static List<TaskDetail.TaskAttachment> parseMessages(JSONObject packet) {
        try {
            JSONArray jmsgs = packet.optJSONArray("data");

            if (!CollectionUtils.isEmpty(jmsgs)) {
                List<TaskDetail.TaskAttachment> attachments = new ArrayList<>();
                for (int i = 0; i < jmsgs.length(); i++) {
                    JSONObject jmsg = jmsgs.getJSONObject(i);
                    TaskDetail.TaskAttachment attach = new TaskDetail.TaskAttachment();
                    attach.setAttachmentSize(jmsg.optLong("createtime"));
                    attach.setAttachmentName(jmsg.optString("content"));
                    attach.setAttachmentType(jmsg.optInt("type"));
                    attachments.add(attach);
                }

                return attachments;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
