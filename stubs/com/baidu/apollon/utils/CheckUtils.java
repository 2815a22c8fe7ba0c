// Stand-in for the wallet SDK's input checks (apollon CheckUtils).
package com.baidu.apollon.utils;

import android.os.SystemClock;
import android.text.TextUtils;

public final class CheckUtils {
    private static long lastClick;

    private CheckUtils() {
    }

    /** True for a second tap within half a second of the previous one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClick != 0 && now >= lastClick && now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    /** A bank card number: 12 to 19 digits. */
    public static boolean isBandCardAvailable(String cardNo) {
        return cardNo != null && cardNo.matches("\\d{12,19}");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileAvailable(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** A holder name: letters (any script), dots and middle dots, at most 20 characters. */
    public static boolean isUserNameAvailable(String name) {
        return !TextUtils.isEmpty(name) && name.length() <= 20 && name.matches("[\\p{L}·.•\\s]+");
    }

    /** An SMS verification code: 4 to 6 digits. */
    public static boolean isVodeAvailable(String code) {
        return code != null && code.matches("\\d{4,6}");
    }
}
