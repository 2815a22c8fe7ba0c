// Stand-in for the pay SDK's native helpers (PayUtils): the SDK's native encryption is a plain stand-in that leaves
// the value as it is, and there are no wallet cookies.
package com.baidu.wallet.paysdk;

import android.content.Context;

public final class PayUtils {
    private PayUtils() {
    }

    public static String encrypt(String kind, String value) {
        return value == null ? "" : value;
    }

    public static String getCookie(Context context) {
        return "";
    }
}
