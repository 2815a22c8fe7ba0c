/*
 * Dismisses the set-a-password prompt (dialog id 25, the id PrivacySetListener also dismisses) and
 * nothing more, so the protection is not switched.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Cancel" on PrivacyProtectionActivity's set-a-password prompt: closes the prompt.
 */
final class PrivacyCancelListener implements View.OnClickListener {
    private final PrivacyProtectionActivity activity;

    PrivacyCancelListener(PrivacyProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, 25);
    }
}
