package com.baidu.balance;

import android.view.View;

/**
 * The button of BalanceTransActivity's empty view: signs in when signed out, reloads after a failure.
 */
final class BackToWalletListener implements View.OnClickListener {
    private final BalanceTransActivity activity;

    BackToWalletListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.errorState == 1) {
            activity.loginWallet(false);
        } else if (activity.errorState == 2) {
            activity.pageNum = 0;
            activity.queryRecords(true);
        }
    }
}
