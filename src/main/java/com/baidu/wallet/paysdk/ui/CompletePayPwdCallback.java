package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;

/**
 * Result of the password check before completing a card in SelectPayWayActivity: checked, the card payment goes on.
 */
final class CompletePayPwdCallback implements PasswordController.IPwdListener {
    private final SelectPayWayActivity activity;
    private final CardData.BondCard card;

    CompletePayPwdCallback(SelectPayWayActivity activity, CardData.BondCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onSucceed(String payExtra) {
        PayController.getInstance().completeCardPay(activity, card);
    }

    @Override
    public void onFail(int statusCode, String errMsg) {
    }
}
