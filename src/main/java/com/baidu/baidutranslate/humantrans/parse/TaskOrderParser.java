/*
 * Maps one document-translation order object into a TaskDetailData bean. Language, id, type, time
 * and status values are copied directly, and the doc array is collected into a string array.
 * BalanceSummaryParser applies it to each webList entry.
 */
package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.humantrans.data.TaskDetailData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档翻译订单解析器
 * 
 */
public final class TaskOrderParser extends BaseJsonParser {

	@Override
	protected final Object parse(JSONObject json) throws JSONException {
		TaskDetailData bean = new TaskDetailData();
		
		bean.title = json.optString("src_lang");
		bean.content = json.optString("tgt_lang");
		bean.author = json.optString("order_id");
		
		bean.type = json.optInt("order_type");
		bean.startTime = json.optLong("create_time");
        bean.remark = json.optString("time_cost");
		bean.cover = json.optString("content");
		
		bean.endTime = json.optLong("finish_time");
		
		
		bean.level = json.optInt("level");

		bean.priority = json.optInt("status");
		
		// tags is assigned only for a non-empty doc array, so an absent or empty array leaves it
		// untouched. Each element goes through optString, so a non-string entry is converted to
		// text rather than skipped.
		JSONArray jarr = json.optJSONArray("doc");
		if (jarr != null && jarr.length() > 0) {
			String[] docList = new String[jarr.length()];
			for (int i = 0; i < jarr.length(); i++) {
				docList[i] = jarr.optString(i);
			}

			bean.tags = docList;
		}

		return bean;
	}

}
