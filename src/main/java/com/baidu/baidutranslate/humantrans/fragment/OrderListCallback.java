/*
 * Handles the unfinished-order request made in HumanTransMainFragment.onResume: the orders parsed
 * from "data" replace the fragment's list, then refreshOrders redraws them.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.humantrans.parse.TransOrderParser;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.LogUtil;

import org.json.JSONObject;

/**
 * 订单列表请求回调.
 */
final class OrderListCallback extends JsonCallback {
    final HumanTransMainFragment fragment;

    OrderListCallback(HumanTransMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onSuccess(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        super.onSuccess(jsonObject);
        LogUtil.debug("" + jsonObject);
        TransOrderParser parser = new TransOrderParser();
        fragment.orders = parser.parse(jsonObject, "data");
        fragment.refreshOrders();
    }

    @Override
    protected final void onFailure(Throwable error) {
        super.onFailure(error);
        // On failure the orders field is left unchanged, so the list is redrawn from the previous
        // data.
        fragment.refreshOrders();
    }
}
