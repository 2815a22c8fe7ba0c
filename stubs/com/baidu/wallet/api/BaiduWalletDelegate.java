// Stand-in for the wallet SDK's service entry (BaiduWalletDelegate): H5 pages open in the wallet web page; real-name
// verification, pay-type changes and pre-cashier payment need the wallet server, so they answer "not done" (a
// pre-cashier payment answers cancelled, never paid).
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Map;

public final class BaiduWalletDelegate {
    /** Status of a real-name verification the stand-in can't perform. */
    public static final int RN_AUTH_UNAVAILABLE = -1;
    private static final BaiduWalletDelegate INSTANCE = new BaiduWalletDelegate();
    private boolean debugOn;
    private Object passDomain;

    private BaiduWalletDelegate() {
    }

    public static BaiduWalletDelegate getInstance() {
        return INSTANCE;
    }

    public void setDebugOn(Context context, boolean on) {
        debugOn = on;
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    public void setPassDomain(Object domain) {
        passDomain = domain;
    }

    public Object getPassDomain() {
        return passDomain;
    }

    /** Opens url in the wallet web page. */
    public void openH5Module(Context context, String url, boolean withAnim) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("jump_url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callBack) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_service_unavailable"));
        if (callBack != null) {
            callBack.onRNAuthResult(RN_AUTH_UNAVAILABLE, "");
        }
    }

    public void changePayMethod(Context context, Map<String, String> params, IModifyPayTypeCallback callback) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_service_unavailable"));
    }

    public void doPrecashierPay(Context context, String payInfo, PayCallBack callBack, Map<String, String> extra,
            PrecashierCreateOrderResponse order, IModifyPayTypeCallback modifyCallback) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_pay_unavailable"));
        PayCallBackManager.setPayCallBack(callBack);
        PayCallBackManager.callBackClientCancel();
    }
}
