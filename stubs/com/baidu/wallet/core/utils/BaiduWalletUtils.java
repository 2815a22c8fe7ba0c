// Stand-in for the wallet SDK's activity transition helper (BaiduWalletUtils).
package com.baidu.wallet.core.utils;

import android.app.Activity;

public final class BaiduWalletUtils {
    private BaiduWalletUtils() {
    }

    /** Ends the closing transition without an animation. */
    public static void finishActivityAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
