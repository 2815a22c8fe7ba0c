/*
 * Maps one translation order object into a TransOrderInfo bean field by field, and
 * BalanceSummaryParser applies it to each appList entry. Every value goes through an opt getter,
 * so a missing key gives an empty string or zero instead of throwing.
 */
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
		TransOrderInfo bean = new TransOrderInfo();
		
		bean.orderType = json.optInt("trans_type");
		bean.fromLang = json.optString("src_lang");
		bean.toLang = json.optString("tgt_lang");
		bean.translatorId = json.optString("translator_id");
		bean.translatorName = json.optString("translator_name");
		bean.translatorHead = json.optString("translator_head");
		bean.description = json.optString("memo");
		
		bean.sessionId = json.optString("flow_id");
		bean.orderId = json.optString("order_id");
		// Times and trans_cost are read with optLong, so values beyond int range stay exact.
		bean.orderTime = json.optLong("create_time");
		
		bean.duration = json.optLong("trans_cost");
		bean.commentStatus = json.optInt("is_rated");

        bean.status = json.optString("status");
		bean.detail = json.optString("detail");
		bean.wordCount = json.optInt("count");

        bean.finishTime = json.optLong("fishtime");
        bean.price = json.optInt("price");
        bean.originalUrl = json.optString("content");

		return bean;
	}

}
