package com.baidu.wallet.paysdk.ui;

import android.view.View;

/**
 * The back zone of FingerprintSwitchActivity's title bar: closes the page.
 */
final class BackClickListener implements View.OnClickListener {
    private final FingerprintSwitchActivity activity;

    BackClickListener(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
