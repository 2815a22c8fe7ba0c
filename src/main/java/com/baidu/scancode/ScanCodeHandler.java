package com.baidu.scancode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of WalletPlugin: a message retries the pay-code query, up to three times.
 */
final class ScanCodeHandler extends Handler {
    static final int MSG_RETRY_QUERY = 1;
    private final WalletPlugin plugin;

    ScanCodeHandler(WalletPlugin plugin) {
        super(Looper.getMainLooper());
        this.plugin = plugin;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_RETRY_QUERY && plugin.retryCount < 3) {
            plugin.retryCount++;
            WalletPlugin.requestQuery(plugin);
        }
    }
}
