package com.baidu.scancode;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * Result of WalletPlugin's password check: in MODE_TWO (before opening) a card is bound, in the other modes the opening
 * query runs; a failed check closes the plugin.
 */
final class CheckPwdCallback implements PasswordController.IPwdListener {
    private final WalletPlugin plugin;
    private final int mode;

    CheckPwdCallback(WalletPlugin plugin, int mode) {
        this.plugin = plugin;
        this.mode = mode;
    }

    @Override
    public void onSucceed(String payExtra) {
        if (mode == WalletPlugin.MODE_TWO) {
            WalletPlugin.bindCard(plugin);
        } else {
            WalletPlugin.requestQuery(plugin);
        }
    }

    @Override
    public void onFail(int statusCode, String errMsg) {
        plugin.finishWithoutAnim();
    }
}
