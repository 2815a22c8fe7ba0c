// Stand-in for the wallet SDK's NFC foreground-dispatch helper (NFCUtil): no NFC dispatch is claimed.
package com.baidu.wallet.core.utils;

import android.app.Activity;

public final class NFCUtil {
    private static final NFCUtil INSTANCE = new NFCUtil();

    private NFCUtil() {
    }

    public static NFCUtil getInstance() {
        return INSTANCE;
    }

    public void enableForegroundDispatch(Activity activity) {
    }

    public void disableForegroundDispatch(Activity activity) {
    }
}
