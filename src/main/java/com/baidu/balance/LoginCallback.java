package com.baidu.balance;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * Result of the wallet sign-in BalanceTransActivity asks for: signed in, the records are loaded.
 */
final class LoginCallback implements ILoginBackListener {
    private final BalanceTransActivity activity;

    LoginCallback(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, String token) {
        activity.errorState = 0;
        activity.pageNum = 0;
        activity.queryRecords(true);
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
