/*
 * Closing runs in two steps. The prompt (id 12) is dismissed at once, and the switch is turned off
 * only when FidoAndroid reports back from unregistering.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.fido.fingerprint.FidoAndroid;

/**
 * "Confirm" on FingerprintSwitchActivity's close prompt: unregisters the fingerprint and turns the switch off.
 */
final class ConfirmCloseListener implements View.OnClickListener {
    private final FingerprintSwitchActivity activity;

    ConfirmCloseListener(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, 12);
        FidoAndroid.getInstance().unregister(activity, new FidoAndroid.IFidoCallback() {
            // The result code is not checked, so the switch goes off and the agreement tip shows
            // whatever code unregister reports.
            @Override
            public void onResult(int code, String message) {
                activity.switchButton.setSelected(false);
                activity.showAgreementTip();
            }
        });
    }
}
