/*
 * Only dismisses the set-a-password prompt. SwitchClickListener shows that prompt when the switch
 * is off and the user has no mobile password, so cancelling leaves the switch off and nothing
 * registered.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Cancel" on FingerprintSwitchActivity's set-a-password prompt: closes the prompt.
 */
final class CancelSetPwdListener implements View.OnClickListener {
    private final FingerprintSwitchActivity activity;

    CancelSetPwdListener(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, FingerprintSwitchActivity.DIALOG_FINGERPRINT_SETPASSWORD);
    }
}
