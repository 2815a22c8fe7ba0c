/*
 * Starts a BaiduLBSPay polymer payment from a server response and reports the result to a
 * PayCallback. startPay turns the "container" string under "data" into a map of &-separated
 * key=value pairs with URL-decoded values, and passes it to doPolymerPay. The status code the SDK
 * reports is then routed through dispatchPayStatus.
 */
package com.baidu.baidutranslate.humantrans.pay;

import android.content.Context;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.rp.lib.codec.CodecUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PolymerPay {

    private Context context;

    public interface PayCallback {

        void onSuccess(String desc);

        default void onCancel() {}
    }

    public PolymerPay(Context context) {
        this.context = context;
    }

    public final void startPay(JSONObject payResult, final PayCallback callback) {
        // Any exception, including a response with no "data" object, is caught and printed, and no
        // callback fires.
        try {
            JSONObject resultData = payResult.optJSONObject("data");
            String param = resultData.optString("container");
            Map<String, String> paramMap = null;
            if (param != null) {
                paramMap = new HashMap<String, String>();
                String[] split = param.split("&");
                for (String parm : split) {
                    String[] kv = parm.split("=");
                    // Pieces with more than one '=' are skipped, and a key with no value maps to
                    // an empty string. For example, "a=1&b&c=x=y" yields a→1 and b→"", and drops
                    // c.
                    if (kv.length <= 0 || kv.length > 2) {
                        continue;
                    }
                    String key = kv[0];

                    //需对参数作 URLDecoder
                    String value = kv.length == 2 ? CodecUtil.urlDecode(kv[1]) : "";
                    paramMap.put(key, value);
                }
            }
            BaiduLBSPay.getInstance().doPolymerPay(context,
                    (statusCode, desc) -> dispatchPayStatus(callback, statusCode, desc), paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0 passes the SDK description to onSuccess, and 2 and 3 both call onCancel. Status 1
     * only logs and other codes are ignored, so the callback does not fire for them.
     */
    private static void dispatchPayStatus(PayCallback callback, int statusCode, String desc) {
        switch (statusCode) {
            case 0:
                Logger.logInfo("支付成功");
                if (callback != null) {
                    callback.onSuccess(desc);
                }
                break;
            case 1:
                Logger.logInfo("支付中...");
                break;
            case 2:
                Logger.logInfo("支付取消");
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case 3:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            default:
                break;
        }
    }
}
