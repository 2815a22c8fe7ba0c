package com.baidu.wallet.hce.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Turn on" on HCEPayMainActivity's overlay-permission prompt: closes the prompt and asks for the permission.
 */
final class OpenAlertListener implements View.OnClickListener {
    private final HCEPayMainActivity activity;

    OpenAlertListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN);
        activity.requestOverlayPermission();
    }
}
