/*
 * Builds a BalanceSummary from an account response. Three counters are read straight from the
 * object, and two order lists come from the appList and webList keys through parseList on the
 * nested TransOrderParser and TaskOrderParser.
 */
package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.humantrans.data.BalanceSummary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 文件描述： 账户余额汇总解析
 */
public final class BalanceSummaryParser extends BaseJsonParser {

	/**
	 * Held as fields, so one summary parser reuses the same two element parsers on every call.
	 */
	private TransOrderParser transOrderParser = new TransOrderParser();
	private TaskOrderParser taskOrderParser = new TaskOrderParser();

	@Override
	protected final Object parse(JSONObject json) throws JSONException {


        BalanceSummary summary = new BalanceSummary();
		summary.balance = json.optInt("amount");
		summary.favoriteCount = json.optInt("tCnt");
		summary.couponCount = json.optInt("couponCnt");
		
		summary.transOrders  = transOrderParser.parseList(json, "appList");
		summary.taskOrders  = taskOrderParser.parseList(json, "webList");

		return summary;
	}

}
