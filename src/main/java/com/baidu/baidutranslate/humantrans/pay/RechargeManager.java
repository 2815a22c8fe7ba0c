/*
 * Runs the recharge flow. It records a statistics event for the chosen amount, asks the server for
 * an order through TranslateApi.genRechargeId, and on success hands the order parameters to
 * BaiduLBSPay's polymer pay. The callback passed to recharge is kept in a field and invoked from
 * onPayStatus once the SDK reports a result. Server and network failures only show toasts and
 * never reach that callback.
 */
package com.baidu.baidutranslate.humantrans.pay;

import android.content.Context;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.codec.CodecUtil;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RechargeManager {

    private Context context;
    /**
     * Each recharge call overwrites this field, and onPayStatus reads it later, so a second
     * recharge started before the first finishes will receive the first one's result.
     */
    private RechargeCallback callback;

    /**
     * Built once when the class loads, so a later change to TranslateApi.proUrl is not
     * reflected in these URLs.
     */
    private static String rechargeUrl = TranslateApi.proUrl + "apprecharge?rechargeVersion=2";
    private static String billingRuleUrl = TranslateApi.proUrl + "static/human-translation/page/billingRuleV2.html";
    private static String couponUrl = TranslateApi.proUrl + "static/human-translation/page/appCoupon.html";
    private static String payPageUrl = TranslateApi.proUrl + "static/human-translation/page/appPay.html";

    public interface RechargeCallback {
        void onSuccess();
        void onFailure();
    }

    public RechargeManager(Context context) {
        this.context = context;
    }

    public static String getRechargeUrl() {
        return rechargeUrl;
    }

    public static String getBillingRuleUrl() {
        return billingRuleUrl;
    }

    public static String getCouponUrl() {
        return couponUrl;
    }

    public static String getPayPageUrl() {
        return payPageUrl;
    }

    public final void recharge(String rechargeData, final RechargeCallback callback){
        this.callback = callback;
        try {
            JSONObject jsonObject = new JSONObject(rechargeData);
            String oriPrice = jsonObject.optString("oriPrice");
            // oriPrice is integer-divided by 100, so "1999" logs 19. A missing or non-numeric
            // price throws, which only skips this event; the order request still goes ahead.
            StatService.onEvent(context, "human_cz_jine", "[人翻充值]充值金额的点击次数 " + String.valueOf(Integer.parseInt(oriPrice) / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TranslateApi.genRechargeId(this.context, rechargeData, new JsonCallback() {

            @Override
            protected final void onSuccess(Object o) {
                JSONObject json = (JSONObject) o;
                super.onSuccess(json);
                int errorNo = json.optInt("errno");
                JSONObject resultData = json.optJSONObject("data");
                // Only errno 0 together with a data object goes on to payment; anything else
                // becomes a toast chosen by errno.
                if (errorNo == 0 && resultData != null) {
                    String param = resultData.optString("param");
                    Map<String, String> paramMap = null;
                    if (param != null) {
                        paramMap = new HashMap<String, String>();
                        String[] split = param.split("&");
                        for (String parm : split) {
                            String[] kv = parm.split("=");
                            // The parsing matches PolymerPay.startPay: pieces with more than one
                            // '=' are dropped, and keys without a value map to an empty string.
                            if (kv.length <= 0 || kv.length > 2) {
                                continue;
                            }
                            String key = kv[0];

                            //需对参数作 URLDecoder
                            String value = kv.length == 2 ? CodecUtil.urlDecode(kv[1]) : "";
                            paramMap.put(key, value);
                        }
                    }
                    // The lambda routes SDK status codes to onPayStatus, which uses the stored
                    // callback field rather than the parameter.
                    BaiduLBSPay.getInstance().doPolymerPay(context,
                            (statusCode, desc) -> onPayStatus(statusCode, desc), paramMap);
                } else {
                    showErrorForCode(errorNo);
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                // A request failure shows the same generic toast as a server error, and the
                // RechargeCallback is not notified.
                super.onFailure(throwable);
                showGenericError();
            }
        });
    }

    /**
     * Errno 19002 gets the balance-specific message. Any other errno, including 0 with no data,
     * shows the generic order-failure toast.
     */
    private static void showErrorForCode(int errorNo) {
        if (errorNo == 19002) {
            ToastUtils.show(R.string.human_trans_charge_balance_minus);
        } else {
            showGenericError();
        }
    }

    static void showGenericError() {
        ToastUtils.show(R.string.crate_order_failed);
    }

    /**
     * Status 0 records a success event and calls onSuccess. Statuses 2 and 3 both record a failure
     * event and call onFailure. Status 1 only logs, and unknown codes are ignored.
     */
    private void onPayStatus(int statusCode, String desc) {
        Logger.logDebugFormat("支付信息 statusCode:%d 描述:%s", statusCode, desc);
        switch (statusCode) {
            case 0:
                Logger.logInfo("支付成功");
                StatService.onEvent(context, "human_cz_aj", "[人翻充值]充值成功的次数");
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            case 1:
                Logger.logInfo("支付中...");
                break;
            case 2:
                Logger.logInfo("支付取消");
                StatService.onEvent(context, "human_cz_fail", "[人翻充值]充值失败的次数 主动放弃");
                if (callback != null) {
                    callback.onFailure();
                }
                break;
            case 3:
                Logger.logInfo("[人翻充值]充值失败的次数 " + statusCode);
                StatService.onEvent(context, "human_cz_fail", "[人翻充值]充值失败的次数 " + statusCode);
                if (callback != null) {
                    callback.onFailure();
                }
                break;
            default:
                break;
        }
    }
}
