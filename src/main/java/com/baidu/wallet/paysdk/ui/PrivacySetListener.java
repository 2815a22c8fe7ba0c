package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.base.controllers.PasswordController;

/**
 * "Set" on PrivacyProtectionActivity's set-a-password prompt: sets the payment password, after which the protection is
 * switched (the activity's onChangeSucceed).
 */
final class PrivacySetListener implements View.OnClickListener {
    private final PrivacyProtectionActivity activity;

    PrivacySetListener(PrivacyProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, 25);
        PasswordController.getPassWordInstance().setPasswdByUser(activity, activity);
    }
}
