package com.baidu.wallet.hce.ui;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * Result of setting a payment password from HceEntryActivity: with a password set, a card is bound next.
 */
final class SetPasswordListener implements BaiduPay.IBindCardCallback {
    private final HceEntryActivity activity;

    SetPasswordListener(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed(String result) {
        activity.bindCard();
    }

    @Override
    public void onChangeFailed(String result) {
    }
}
