// Stand-in for the pay SDK's entry (BaiduPay). Payment can't be made here: doPay tells the user and answers
// "cancelled" (never paid); card binding answers "not changed".
package com.baidu.wallet.paysdk.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;

import java.util.Map;

public final class BaiduPay {
    /** Result of binding a card or setting the payment password (both end in onChangeSucceed). */
    public interface IBindCardCallback {
        default void onChangeSucceed(String result) {
            onChangeSucceed();
        }

        default void onChangeSucceed() {
        }

        void onChangeFailed(String result);
    }

    private static final BaiduPay INSTANCE = new BaiduPay();
    private ScanCodeCallBack scanCallback;

    private BaiduPay() {
    }

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> extra) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_pay_unavailable"));
        PayCallBackManager.setPayCallBack(callBack);
        PayCallBackManager.callBackClientCancel();
    }

    public void doBindCard(Context context, IBindCardCallback callback) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_pay_unavailable"));
        if (callback != null) {
            callback.onChangeFailed("");
        }
    }

    public ScanCodeCallBack getScanCallback() {
        return scanCallback;
    }

    public void setScanCallback(ScanCodeCallBack callback) {
        scanCallback = callback;
    }
}
