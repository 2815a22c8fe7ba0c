package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * The back zone of HCEPayMainActivity's title bar: closes the page.
 */
final class LeftZoneClickListener implements View.OnClickListener {
    private final HCEPayMainActivity activity;

    LeftZoneClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
