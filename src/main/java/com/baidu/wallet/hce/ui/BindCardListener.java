package com.baidu.wallet.hce.ui;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * Result of binding a card from HceEntryActivity: with a card bound the service is opened on it.
 */
final class BindCardListener implements BaiduPay.IBindCardCallback {
    private final HceEntryActivity activity;

    BindCardListener(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed(String result) {
        activity.startOpenRequest(true);
    }

    @Override
    public void onChangeFailed(String result) {
    }
}
