/*
 * Dismisses the close prompt, dialog id 12, which is the same id ConfirmCloseListener dismisses
 * and SwitchClickListener shows. The switch and the fingerprint registration are left untouched.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Cancel" on FingerprintSwitchActivity's close prompt: keeps fingerprint payment on.
 */
final class CancelCloseListener implements View.OnClickListener {
    private final FingerprintSwitchActivity activity;

    CancelCloseListener(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, 12);
    }
}
