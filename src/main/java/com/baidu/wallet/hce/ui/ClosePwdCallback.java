package com.baidu.wallet.hce.ui;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * Result of the password check before closing cloud Quick Pass in HCEPayMainActivity: checked, the service is closed.
 */
final class ClosePwdCallback implements PasswordController.IPwdListener {
    private final HCEPayMainActivity activity;

    ClosePwdCallback(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String payExtra) {
        activity.closeHceService();
    }

    @Override
    public void onFail(int statusCode, String errMsg) {
    }
}
