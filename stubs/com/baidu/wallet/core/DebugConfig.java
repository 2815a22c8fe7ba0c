// Stand-in for the wallet SDK's host settings (DebugConfig): the wallet's web and API hosts can't be had, so every
// host is empty unless set as a property (e.g. by a test pointing at the local stand-in server).
package com.baidu.wallet.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class DebugConfig {
    public static final String LBS_HOST = "";
    private static final DebugConfig INSTANCE = new DebugConfig();
    private final Map<String, String> properties = new HashMap<String, String>();

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    public static DebugConfig getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public synchronized String getProperty(String key, String defaultValue) {
        String v = properties.get(key);
        return v == null ? defaultValue : v;
    }

    public String getCouponHost() {
        return getProperty("coupon_host", "");
    }

    public String getWalletHttpsHost() {
        return getProperty("wallet_https_host", "");
    }
}
