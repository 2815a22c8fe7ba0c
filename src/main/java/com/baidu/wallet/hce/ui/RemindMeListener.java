/*
 * Dismisses the turn-on-NFC prompt by its dialog id and does nothing else. OpenListener, which
 * dismisses the same dialog id, also opens the system NFC settings.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Remind me later" on HCEPayMainActivity's turn-on-NFC prompt: closes the prompt.
 */
final class RemindMeListener implements View.OnClickListener {
    private final HCEPayMainActivity activity;

    RemindMeListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_NFC);
    }
}
