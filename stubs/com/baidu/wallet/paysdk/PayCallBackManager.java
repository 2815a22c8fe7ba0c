// Stand-in for the pay SDK's result dispatcher (PayCallBackManager): reports to the callback of the payment in progress.
package com.baidu.wallet.paysdk;

import com.baidu.android.pay.PayCallBack;

public final class PayCallBackManager {
    private static PayCallBack current;

    private PayCallBackManager() {
    }

    public static synchronized void setPayCallBack(PayCallBack callBack) {
        current = callBack;
    }

    private static synchronized PayCallBack take() {
        PayCallBack cb = current;
        current = null;
        return cb;
    }

    public static void callBackClientCancel() {
        PayCallBack cb = take();
        if (cb != null) {
            cb.onPayResult(PayCallBack.PAY_CANCEL, "");
        }
    }

    public static void callBackClientCancel(Object from, String where) {
        callBackClientCancel();
    }

    public static void callBackClientError() {
        PayCallBack cb = take();
        if (cb != null) {
            cb.onPayResult(PayCallBack.PAY_FAILED, "");
        }
    }

    public static void callBackClientSuccess(String notify) {
        PayCallBack cb = take();
        if (cb != null) {
            cb.onPayResult(PayCallBack.PAY_SUCCESS, notify);
        }
    }
}
