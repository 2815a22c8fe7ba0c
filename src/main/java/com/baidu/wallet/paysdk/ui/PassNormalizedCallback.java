package com.baidu.wallet.paysdk.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * Result of the account normalisation PrivacyProtectionActivity asks for: once normalised the switch is tried again.
 */
final class PassNormalizedCallback extends PassUtil.PassNormalize {
    private final PrivacyProtectionActivity activity;

    PassNormalizedCallback(PrivacyProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int type, Map<String, String> extra) {
        boolean normalized = super.onNormalize(context, type, extra);
        if (normalized) {
            activity.onSwitchClicked();
        }
        return normalized;
    }
}
