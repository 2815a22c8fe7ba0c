package com.baidu.traffic.ui;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * Result of the sign-in TrafficFragment asks for before a top-up: signed in, the top-up goes on.
 */
final class ChargeLoginListener implements ILoginBackListener {
    private final TrafficFragment fragment;

    ChargeLoginListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int code, String token) {
        fragment.submitCharge();
    }

    @Override
    public void onFail(int code, String msg) {
    }
}
