package com.baidu.scancode;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * Result of the account normalisation WalletPlugin asks for: normalised, the pay-type info is fetched again; otherwise
 * the plugin closes.
 */
final class PassNormalizeCallback extends PassUtil.PassNormalize {
    private final WalletPlugin plugin;

    PassNormalizeCallback(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onNormalize(Context context, int type, Map<String, String> extra) {
        if (super.onNormalize(context, type, extra)) {
            plugin.requestPayTypeInfo();
        } else {
            plugin.finishWithoutAnim();
        }
        return false;
    }
}
