package com.baidu.scancode;

import android.content.Context;

/**
 * WalletPlugin's start-up work off the main thread: records when the pay code was last started (under syncTimeKey).
 */
final class StartupThread extends Thread {
    private final WalletPlugin plugin;

    StartupThread(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        Context context = plugin.getApplicationContext();
        context.getSharedPreferences("wallet_scancode", Context.MODE_PRIVATE).edit()
                .putLong(plugin.syncTimeKey, System.currentTimeMillis()).apply();
    }
}
