package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * The "instructions" button of HceEntryActivity's title bar: opens the help page.
 */
final class HelpClickListener implements View.OnClickListener {
    private final HceEntryActivity activity;

    HelpClickListener(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openHelpPage();
    }
}
