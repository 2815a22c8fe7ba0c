package com.baidu.wallet.hce.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * Result of the account normalisation HceEntryActivity asks for: once normalised the card is queried again,
 * otherwise the page closes.
 */
final class PassNormalizedListener extends PassUtil.PassNormalize {
    private final HceEntryActivity activity;

    PassNormalizedListener(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int type, Map<String, String> extra) {
        if (super.onNormalize(context, type, extra)) {
            activity.startOpenRequest(false);
        } else {
            activity.finishWithoutAnim();
        }
        return false;
    }
}
