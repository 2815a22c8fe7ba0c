// Stand-in for the pay SDK's fingerprint payment (WalletFingerprint): no fingerprint is enrolled for payment.
package com.baidu.wallet.paysdk.fingerprint;

import android.content.Context;

public final class WalletFingerprint {
    private static final WalletFingerprint INSTANCE = new WalletFingerprint();

    private WalletFingerprint() {
    }

    public static WalletFingerprint getInstance(Context context) {
        return INSTANCE;
    }

    public boolean hasEnrollFingerprint() {
        return false;
    }
}
