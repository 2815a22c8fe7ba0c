package com.baidu.wallet.paysdk.ui;

import android.view.View;

/**
 * The back zone of PassWordFreeActivity's title bar: leaves without saving.
 */
final class PassFreeBackListener implements View.OnClickListener {
    private final PassWordFreeActivity activity;

    PassFreeBackListener(PassWordFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
