/*
 * Turns one balance-history JSON object into a BalanceRecord by copying order, time, type, amount
 * and balance values into its setters. The instance parse method only delegates to the static
 * parseBalance, so callers can use the parser pipeline or call the static method on an object they
 * already hold.
 */
package com.baidu.baidutranslate.humantrans.parse;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.humantrans.data.BalanceRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 文件描述： 余额记录解析
 */
public final class BalanceRecordParser extends BaseJsonParser {
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        return parseBalance(json);
    }


    /**
     * Returns null for a null object. Otherwise each value comes from an opt getter, so absent
     * keys give empty strings or zero, except type and showType, which default to -1 so a missing
     * value differs from a real zero.
     */
    public static BalanceRecord parseBalance(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        BalanceRecord balance = new BalanceRecord();
        balance.setContent(json.optString("order_id"));
        balance.setTimestamp(json.optLong("create_time"));
        balance.setStatus(json.optInt("type", -1));
        balance.setLevel(json.optInt("showType", -1));
        balance.setCount(json.optInt("amount"));
        balance.setSize(json.optInt("balance"));
        balance.setTotal(json.optInt("oriBalance"));

        return balance;
    }
}
