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
		// Keys are read at the top level. Absent numbers become 0 and absent strings "".
		TaskDetailData bean = new TaskDetailData();
		
		bean.srcLang = json.optString("src_lang");
		bean.tgtLang = json.optString("tgt_lang");
		bean.orderId = json.optString("order_id");
		
		bean.orderType = json.optInt("order_type");
		bean.createTime = json.optLong("create_time");
        bean.timeCost = json.optString("time_cost");
		bean.content = json.optString("content");
		
		bean.finishTime = json.optLong("finish_time");
		
		
		bean.level = json.optInt("level");

		bean.status = json.optInt("status");
		
		// docs is assigned only for a non-empty "doc" array, keeping the array order. Otherwise it
		// keeps the value TaskDetailData starts with.
		JSONArray jarr = json.optJSONArray("doc");
		if (jarr != null && jarr.length() > 0) {
			String[] docList = new String[jarr.length()];
			for (int i = 0; i < jarr.length(); i++) {
				docList[i] = jarr.optString(i);
			}

			bean.docs = docList;
		}

		return bean;
	}

}
