/*
 * Runs an offline-package purchase in two steps. First, TranslateApi.createOrder asks the server
 * for an order. If errno is 0 and a data object is present, its "param" query string is parsed
 * into a key/value map and handed to BaiduLBSPay's doPolymerPay. The pay result code then decides
 * whether PayCallback.onPaySuccess runs, and any failure to create the order shows a toast
 * instead.
 */
package com.baidu.baidutranslate.offline;

import android.content.Context;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.codec.UrlCodec;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 离线包支付工具类
 */
public final class OfflinePayManager {

    private Context context;
    /**
     * Package-private and set from outside; when it is null, a successful payment is only logged.
     */
    OfflineBuyDialog.PayCallback callback;

    /**
     * 创建订单
     */
    public final void createOrder(OfflineSubData subData) {
        TranslateApi.createOrder(context, subData.getProdid(), new JsonCallback() {
            @Override
            public final void onSuccess(final int statusCode, final Object response) {
                JSONObject json = (JSONObject) response;
                Logger.logInfo(json.toString());
                final int errno = json.optInt("errno");
                JSONObject data = json.optJSONObject("data");
                if (errno == 0 && data != null) {
                    String params = data.optString("param");
                    Map<String, String> map = null;
                    if (params != null) {
                        map = new HashMap<String, String>();
                        // Splits a query string such as "a=1&b" into pairs: "a=1" gives a→"1" and
                        // "b" gives b→"".
                        String[] groups = params.split("&");
                        for (String group : groups) {
                            String[] items = group.split("=");
                            // A pair with more than one '=' splits into three or more parts and is
                            // dropped. Only values are URL-decoded through UrlCodec; keys are
                            // stored as they are.
                            if (items.length > 0 && items.length <= 2) {
                                String key = items[0];
                                String value = "";
                                if (items.length == 2) {
                                    value = UrlCodec.decode(items[1]);
                                }
                                // A repeated key keeps the value of its last occurrence, since
                                // HashMap.put overwrites.
                                map.put(key, value);
                            }
                        }
                    }
                    BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {
                        @Override
                        public void onPayResult(int i, String s) {
                            // Result codes handled: 0 is success and triggers the callback, 1
                            // means payment in progress, and 2 means cancelled; any other code is
                            // ignored.
                            switch (i) {
                                case 0:
                                    Logger.logInfo("支付成功");
                                    if (callback != null) {
                                        callback.onPaySuccess();
                                    }
                                    break;
                                case 1:
                                    Logger.logInfo("支付中...");
                                    break;
                                case 2:
                                    Logger.logInfo("支付取消");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, map);
                } else {
                    // Reached when errno is non-zero or data is missing; it shows the same toast
                    // as a network failure below.
                    ToastUtils.show(R.string.crate_order_failed, 0);
                }
            }

            @Override
            public final void onFailure(final Throwable error, final String content) {
                ToastUtils.show(R.string.crate_order_failed, 0);
            }
        });
    }

}
