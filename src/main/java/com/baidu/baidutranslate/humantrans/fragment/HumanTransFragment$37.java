/*
 * Turns an order-status response into a single code for handleOrderResult. A non-zero parsed
 * status is passed on; a null order, a status of 0 or a request failure become -1.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.humantrans.data.HumanTransOrderInfo;
import com.baidu.rp.lib.net.SimpleCallback;

// 查询了解订单状态
final class HumanTransFragment$37 extends SimpleCallback {
    final HumanTransFragment fragment;

    HumanTransFragment$37(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onSuccess(Object paramObject) {
        String response = (String) paramObject;
        super.onSuccess(response);

        // Success is handled only while the fragment is visible, so a response arriving after it
        // is hidden is dropped. onFailure has no such check.
        if (this.fragment.isVisible()) {
            HumanTransOrderInfo order = JsonResponseParser.parseHumanTransOrder(response);
            // Example: a parsed status of 2 calls handleOrderResult(2); a status of 0, or
            // parseHumanTransOrder returning null, calls handleOrderResult(-1).
            if (order != null && order.getStatus() != 0) {
                this.fragment.handleOrderResult(order.getStatus());
            } else {
                this.fragment.handleOrderResult(-1);
            }
        }
    }

    @Override
    protected final void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        this.fragment.handleOrderResult(-1);
    }
}
