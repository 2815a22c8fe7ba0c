package com.baidu.scancode;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * Result of setting the payment password from WalletPlugin: set, a card is bound next; otherwise the plugin closes.
 */
final class SetPasswordCallback implements BaiduPay.IBindCardCallback {
    private final WalletPlugin plugin;

    SetPasswordCallback(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onChangeSucceed(String result) {
        WalletPlugin.bindCard(plugin);
    }

    @Override
    public void onChangeFailed(String result) {
        plugin.finishWithoutAnim();
    }
}
