package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.fido.fingerprint.FidoAndroid;
import com.baidu.wallet.paysdk.storage.PayDataCache;

/**
 * The fingerprint switch of FingerprintSwitchActivity: on asks to confirm closing; off registers a fingerprint, after
 * setting a payment password when the user has none.
 */
final class SwitchClickListener implements View.OnClickListener {
    private final FingerprintSwitchActivity activity;

    SwitchClickListener(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isProcessing) {
            return;
        }
        if (activity.switchButton.isSelected()) {
            GlobalUtils.safeShowDialog(activity, 12, "");
        } else if (PayDataCache.getInstance().hasMobilePwd()) {
            activity.isProcessing = true;
            FidoAndroid.getInstance().register(activity, new FidoRegisterCallback(activity));
        } else {
            GlobalUtils.safeShowDialog(activity, FingerprintSwitchActivity.DIALOG_FINGERPRINT_SETPASSWORD, "");
        }
    }
}
