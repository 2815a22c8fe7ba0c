// Stand-in for the wallet SDK's privacy-protection setting (PrivacyProtectionPrefs), kept in preferences.
package com.baidu.wallet.paysdk.storage;

import android.content.Context;

/**
 * Keeps key "on" in private preferences, defaulting to false.
 */
public final class PrivacyProtectionPrefs {
    private static final String FILE = "wallet_privacy_protection";

    private PrivacyProtectionPrefs() {
    }

    public static boolean isProtectionOn(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean("on", false);
    }

    public static void setProtectionOn(Context context, boolean on) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("on", on).apply();
    }
}
