/*
 * Dismisses the overlay-permission prompt by its dialog id and does nothing more.
 * OpenAlertListener, which dismisses the same dialog id, also requests the permission.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Remind me later" on HCEPayMainActivity's overlay-permission prompt: closes the prompt.
 */
final class RemindMeAlertListener implements View.OnClickListener {
    private final HCEPayMainActivity activity;

    RemindMeAlertListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN);
    }
}
