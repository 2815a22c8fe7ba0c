package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译订单解析器
 * 
 */
public final class TransOrderParser extends BaseJsonParser {

	@Override
	protected final Object parse(JSONObject json) throws JSONException {
		// Reads the order keys at the top level of json, with no "data" wrapper. Absent keys give
		// 0 or "", so a missing field cannot be told apart from a zero or empty one.
		TransOrderInfo bean = new TransOrderInfo();
		
		bean.transType = json.optInt("trans_type");
		bean.srcLang = json.optString("src_lang");
		bean.tgtLang = json.optString("tgt_lang");
		bean.translatorId = json.optString("translator_id");
		bean.translatorName = json.optString("translator_name");
		bean.translatorHead = json.optString("translator_head");
		bean.memo = json.optString("memo");
		
		bean.flowId = json.optString("flow_id");
		bean.orderId = json.optString("order_id");
		bean.createTime = json.optLong("create_time");
		
		bean.transCost = json.optLong("trans_cost");
		bean.isRated = json.optInt("is_rated");

        bean.status = json.optString("status");
		bean.detail = json.optString("detail");
		bean.count = json.optInt("count");

        bean.finishTime = json.optLong("fishtime");
        bean.price = json.optInt("price");
        bean.content = json.optString("content");

		return bean;
	}

}
