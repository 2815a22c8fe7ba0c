package com.baidu.wallet.hce.ui;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * Result of adding a card from HCEPayMainActivity: with a card added, the methods are fetched again.
 */
final class BindCardCallback implements BaiduPay.IBindCardCallback {
    private final HCEPayMainActivity activity;

    BindCardCallback(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed(String result) {
        activity.payWithSelectedCard();
    }

    @Override
    public void onChangeFailed(String result) {
    }
}
