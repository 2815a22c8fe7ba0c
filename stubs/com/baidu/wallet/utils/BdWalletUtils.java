// Stand-in for the wallet SDK's device helpers (BdWalletUtils): screenshots are blocked on secure pages; the device
// fingerprint file of the SDK's risk control is not kept, so its values are empty.
package com.baidu.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public final class BdWalletUtils {
    private BdWalletUtils() {
    }

    public static void addFlagsSecure(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static String getDeviceFP(Context context) {
        return "";
    }

    public static String getFPFileLastModified(Context context) {
        return "";
    }
}
