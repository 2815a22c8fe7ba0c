// Stand-in for the wallet SDK's card-payment flow (PayController): completing a card payment can't be done here, so
// the payment in progress is reported cancelled.
package com.baidu.wallet.base.controllers;

import android.content.Context;
import android.content.Intent;

import com.baidu.paysdk.ui.PayResultActivity;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.storage.PayDataCache;

public final class PayController {
    private static final PayController INSTANCE = new PayController();

    private PayController() {
    }

    public static PayController getInstance() {
        return INSTANCE;
    }

    public void completeCardPay(Context context, CardData.BondCard card) {
        PayCallBackManager.callBackClientCancel();
    }

    public void bindCardPay(Context context, Intent intent, boolean fromCashier) {
        PayCallBackManager.callBackClientCancel();
    }

    public void gotoPwdPay(Context context, Intent intent) {
        PayCallBackManager.callBackClientCancel();
    }

    /** The discounts were confirmed on the discount page; the split is already saved in the pay request. */
    public void onDiscountConfirmed(PayRequest.PayPrice price) {
    }

    /** Shows the pay-result page for a payment the wallet server reported done. */
    public void paySucess(Context context, PayResultContent result, int type) {
        result.isPaySuccess = true;
        PayDataCache.getInstance().setPayReslutContent(result);
        Intent intent = new Intent(context, PayResultActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
