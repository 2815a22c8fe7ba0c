package com.baidu.wallet.paysdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of FingerprintSwitchActivity: a message ends the switch in progress.
 */
final class FingerprintHandler extends Handler {
    private final FingerprintSwitchActivity activity;

    FingerprintHandler(FingerprintSwitchActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.isProcessing = false;
    }
}
