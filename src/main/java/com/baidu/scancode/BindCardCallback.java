package com.baidu.scancode;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * Result of binding a card from WalletPlugin: with a card the pay code is opened (query); without, the plugin closes.
 */
final class BindCardCallback implements BaiduPay.IBindCardCallback {
    private final WalletPlugin plugin;

    BindCardCallback(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onChangeSucceed(String result) {
        WalletPlugin.requestQuery(plugin);
    }

    @Override
    public void onChangeFailed(String result) {
        plugin.finishWithoutAnim();
    }
}
