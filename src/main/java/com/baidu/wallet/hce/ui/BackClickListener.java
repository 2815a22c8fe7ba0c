package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * The back zone of HceEntryActivity's title bar: closes the page.
 */
final class BackClickListener implements View.OnClickListener {
    private final HceEntryActivity activity;

    BackClickListener(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
