package com.baidu.wallet.hce.ui;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * Result of the payment password check of HceEntryActivity: after the check before binding a card
 * (checkRequestCode) the card is bound, after the check to open (openRequestCode) the service is opened.
 */
final class CheckPwdCallback implements PasswordController.IPwdListener {
    private final HceEntryActivity activity;
    private final int requestCode;

    CheckPwdCallback(HceEntryActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onSucceed(String payExtra) {
        if (requestCode == HceEntryActivity.checkRequestCode) {
            activity.bindCard();
        } else {
            activity.startOpenRequest(true);
        }
    }

    @Override
    public void onFail(int statusCode, String errMsg) {
    }
}
