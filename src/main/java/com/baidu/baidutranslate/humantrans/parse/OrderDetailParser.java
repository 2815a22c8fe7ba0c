/*
 * Builds a TaskDetail from an order-detail response in three passes over the data object. The
 * order object fills the scalar fields, the msg array becomes attachment messages, and the
 * translate array becomes groups of sections. The source and target language strings stored
 * through setCreator and setCategory are read back while building sections, so the order block has
 * to be parsed first. Coupon name and price are read only when the translate array is present.
 */
package com.baidu.baidutranslate.humantrans.parse;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 文件描述： 订单详情解析
 */
public final class OrderDetailParser extends BaseJsonParser {
    @Override
    protected final Object parse(JSONObject json) throws JSONException {
    	// The response must contain both data and its order object, because neither is checked for
    	// null before use.
    	JSONObject jobject = json.optJSONObject("data");
        TaskDetail taskDetail = new TaskDetail();
        JSONObject jorder = jobject.optJSONObject("order");
        taskDetail.setTitle(jorder.optString("order_id"));
        taskDetail.setSubtitle(jorder.optString("flow_id"));
        taskDetail.setType(jorder.optInt("trans_type"));
        taskDetail.setSummary(jorder.optString("status"));
        taskDetail.setCoverUrl(jorder.optString("detail"));
        taskDetail.setCreator(jorder.optString("src_lang"));
        taskDetail.setCategory(jorder.optString("tgt_lang"));
        taskDetail.setCreateTime(jorder.optLong("create_time"));
        taskDetail.setPageCount(jorder.optInt("trans_cost"));
        taskDetail.setWordCount(jorder.optInt("count"));
        taskDetail.setStatus(jorder.optInt("price"));
        taskDetail.setPriority(jorder.optInt("amount"));
        taskDetail.setProgress(jorder.optInt("payprice"));
        taskDetail.setUpdateTime(jorder.optLong(""));
        taskDetail.setTag(jorder.optString("translator_id"));
        taskDetail.setLanguage(jorder.optString("translator_name"));
        taskDetail.setNote(jorder.optString("translator_head"));
        taskDetail.setSortOrder(jorder.optInt("is_rated"));
        taskDetail.setFlags(jorder.optInt("hasbanner"));

        // Uses the same mapping as MessageListParser.parseMessages, but here a non-object entry
        // throws JSONException out of parse instead of being swallowed. Answers stay unset when
        // msg is absent or empty.
        JSONArray jmsgs = jobject.optJSONArray("msg");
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

            taskDetail.setAnswers(attachments);
        }

        // translate is an array of arrays, and each inner array becomes one list of sections in
        // server order. An empty outer array still sets an empty group list, unlike the msg
        // branch.
        JSONArray jlist = jobject.optJSONArray("translate");
        // Read once before the loops because the same note applies to every qualifying section.
        String compensationInfo = jorder.optString("com_type");
        if (jlist != null) {
            List<List<TaskDetail.TaskSection>> sectionGroups = new ArrayList<>();
            for (int i = 0; i < jlist.length(); i++) {
                // Each entry of translate is expected to be an array of section objects.
                JSONArray jsections = jlist.optJSONArray(i);
                List<TaskDetail.TaskSection> sections = new ArrayList<>();
                for (int j = 0; j < jsections.length(); j++) {
                    JSONObject jselement = jsections.optJSONObject(j);
                    TaskDetail.TaskSection section = taskDetail.new TaskSection();
                    section.setSectionTitle(jselement.optString("content"));
                    section.setSectionId(jselement.optLong("createtime"));
                    section.setStartIndex(jselement.optInt("type"));
                    section.setEndIndex(jselement.optInt("status"));
                    // A type 1 section shows the source-language string and every other type shows
                    // the target one. For example, type 1 gets src_lang and type 2 gets tgt_lang.
                    if (section.getStartIndex() == 1) {
                        section.setSectionContent(taskDetail.getCreator());
                    } else {
                        section.setSectionContent(taskDetail.getCategory());
                    }
                    // The compensation note goes only on a type 2 section whose status is 1, and
                    // only when com_type is non-empty.
                    if (!TextUtils.isEmpty(compensationInfo) && section.getStartIndex() == 2 && section.getEndIndex() == 1) {
                        section.setSectionNote(compensationInfo);
                    }

                    sections.add(section);
                }

                sectionGroups.add(sections);
            }

            taskDetail.setSectionGroups(sectionGroups);


            // Coupons are read from the order object, not from data, and only the first entry of
            // couponlist is used.
            JSONArray couponlist = jorder.optJSONArray("couponlist");
            //优惠券信息
            if (!CollectionUtils.isEmpty(couponlist)) {

                JSONObject couponJson = couponlist.getJSONObject(0);
                if (couponJson != null) {
                    taskDetail.setExtra(couponJson.optString("name"));
                    taskDetail.setFooter(couponJson.optString("price"));
                }
            }
        }

        return taskDetail;
    }
}
