/*
 * Pays for one product in two asynchronous steps: TranslateApi.createOrder asks the server for an
 * order for the product id, and on success the order's param query string is split into a
 * key/value map and given to BaiduLBSPay.doPolymerPay. Every outcome (a server error, a network
 * failure or the cashier's answer) ends in onPayResult, which sends code 0 to onPaySuccess and any
 * other code to onPayFailed. A listener must be set before the answer arrives, or the result is
 * dropped.
 */
package com.baidu.baidutranslate.pay;

import android.content.Context;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.codec.UrlCodec;
import com.baidu.rp.lib.net.JsonCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys one product of an offline pack: asks the server for an order, then pays it through the
 * cashier. The listener hears the cashier's result code and message; -1 when no order was made.
 */
class PayHelper {

    private final Context context;
    private PayDialog.OnPayListener listener;

    PayHelper(Context context) {
        this.context = context;
    }

    void setOnPayListener(PayDialog.OnPayListener listener) {
        this.listener = listener;
    }

    void pay(OffLineData offlineData, OfflineSubData subData) {
        TranslateApi.createOrder(context, subData.getProdid(), new JsonCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                JSONObject json = (JSONObject) response;
                JSONObject data = json.optJSONObject("data");
                // A nonzero errno or a missing data object ends the purchase before the cashier,
                // passing the server's error_msg on.
                if (json.optInt("errno") != 0 || data == null) {
                    onPayResult(-1, json.optString("error_msg"));
                    return;
                }
                Map<String, String> order = new HashMap<>();
                // Example: "a=1&b=&c=x=y" gives a = decode("1") and b = "" (split drops the
                // trailing empty string, leaving one item), while c is skipped because it has
                // three items; empty pieces from "&&" are skipped too.
                for (String group : data.optString("param").split("&")) {
                    String[] items = group.split("=");
                    if (items.length == 2) {
                        order.put(items[0], UrlCodec.decode(items[1]));
                    } else if (items.length == 1 && !items[0].isEmpty()) {
                        order.put(items[0], "");
                    }
                }
                BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {
                    @Override
                    public void onPayResult(int code, String message) {
                        // The class name is needed here: a plain onPayResult inside this anonymous
                        // LBSPayBack would call this same method again instead of PayHelper's.
                        PayHelper.this.onPayResult(code, message);
                    }
                }, order);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A request failure is reported like a refused order: -1, with the response
                // content as the message.
                onPayResult(-1, content);
            }
        });
    }

    private void onPayResult(int code, String message) {
        // With no listener set, the result is discarded.
        if (listener == null) {
            return;
        }
        if (code == 0) {
            listener.onPaySuccess(code, message);
        } else {
            listener.onPayFailed(code, message);
        }
    }
}
