package com.baidu.wallet.hce.ui;

import android.widget.CompoundButton;

/**
 * The agreement check box of HceEntryActivity: the turn-on button is enabled only while it is checked.
 */
final class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final HceEntryActivity activity;

    ProtocolCheckedListener(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.protocolAgreed = isChecked;
        activity.updateButtonState();
    }
}
