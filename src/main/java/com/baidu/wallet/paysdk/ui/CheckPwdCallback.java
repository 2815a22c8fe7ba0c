package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * Result of the password check of PrivacyProtectionActivity: checked, the protection is switched.
 */
final class CheckPwdCallback implements PasswordController.IPwdListener {
    private final PrivacyProtectionActivity activity;

    CheckPwdCallback(PrivacyProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String payExtra) {
        activity.toggleProtection();
    }

    @Override
    public void onFail(int statusCode, String errMsg) {
    }
}
