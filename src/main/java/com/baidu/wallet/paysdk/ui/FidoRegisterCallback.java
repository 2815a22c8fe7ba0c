package com.baidu.wallet.paysdk.ui;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.fido.fingerprint.FidoAndroid;

/**
 * Result of registering a fingerprint from FingerprintSwitchActivity: registered, the switch is on; otherwise the user
 * is told it failed.
 */
final class FidoRegisterCallback implements FidoAndroid.IFidoCallback {
    private final FingerprintSwitchActivity activity;

    FidoRegisterCallback(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String message) {
        activity.handler.sendEmptyMessage(0);
        if (code == FidoAndroid.RESULT_OK) {
            activity.switchButton.setSelected(true);
            activity.showOpenTip();
        } else {
            GlobalUtils.toast(activity, ResUtils.getString(activity, "bd_wallet_fingerprint_reg_failed"));
        }
    }
}
