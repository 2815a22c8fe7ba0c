package com.baidu.wallet.hce.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The agreement link in HceEntryActivity's protocol line: opens the cloud Quick Pass help page.
 */
final class ProtocolSpan extends ClickableSpan {
    private final HceEntryActivity activity;

    ProtocolSpan(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openHelpPage();
    }
}
