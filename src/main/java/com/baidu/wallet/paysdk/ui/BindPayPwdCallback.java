package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;

/**
 * Result of the password check before paying with a new card from SelectPayWayActivity: checked, the new-card payment
 * goes on.
 */
final class BindPayPwdCallback implements PasswordController.IPwdListener {
    private final SelectPayWayActivity activity;

    BindPayPwdCallback(SelectPayWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String payExtra) {
        PayController.getInstance().bindCardPay(activity, activity.getIntent(), false);
    }

    @Override
    public void onFail(int statusCode, String errMsg) {
    }
}
