package com.baidu.wallet.hce.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Turn on" on HCEPayMainActivity's turn-on-NFC prompt: closes the prompt and opens the NFC settings.
 */
final class OpenListener implements View.OnClickListener {
    private final HCEPayMainActivity activity;

    OpenListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_NFC);
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }
}
