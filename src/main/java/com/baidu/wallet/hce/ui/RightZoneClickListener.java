package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * The "more" button of HCEPayMainActivity's title bar: shows the help menu.
 */
final class RightZoneClickListener implements View.OnClickListener {
    private final HCEPayMainActivity activity;

    RightZoneClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.helpMenu.show();
    }
}
