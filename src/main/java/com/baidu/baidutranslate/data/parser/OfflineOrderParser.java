/*
 * Maps one order object with capitalised keys to OfflineOrderData. The times stay strings, while
 * "Expire" is read as a long.
 */
package com.baidu.baidutranslate.data.parser;

import com.baidu.baidutranslate.common.data.parser.BaseJsonParser;
import com.baidu.baidutranslate.data.model.OfflineOrderData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线数据订单
 *
 */
public final class OfflineOrderParser extends BaseJsonParser {

    @Override
    protected final OfflineOrderData parse(final JSONObject jsonObj) throws JSONException {
        final OfflineOrderData data = new OfflineOrderData();
        data.setCreateTime(jsonObj.optString("CreateTime"));
        data.setOrderId(jsonObj.optString("OrderId"));
        data.setPaidTime(jsonObj.optString("PaidTime"));
        data.setUpdateTime(jsonObj.optString("UpdateTime"));
        // Stored as the package expiry, which is 0 when "Expire" is missing or not numeric.
        data.setExpirePackage(jsonObj.optLong("Expire"));
        return data;
    }
}
