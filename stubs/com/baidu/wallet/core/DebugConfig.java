// Stand-in for the wallet SDK's host settings (DebugConfig): the wallet's web and API hosts can't be had; they follow the
// app's own server setting (the debug domain of TranslatePrefs on the beta channel, as ApiRequestHelper's hosts do),
// under "wallet" of it, and are empty without it. A property set here wins.
package com.baidu.wallet.core;

import android.content.Context;

import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ActivityUtil;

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
        return getProperty("coupon_host", settingHost());
    }

    public String getWalletHttpsHost() {
        return getProperty("wallet_https_host", settingHost());
    }

    /** The wallet's part of the app's debug server ("http://host:port/wallet"), or "" when the setting is off. */
    private static String settingHost() {
        if (BaseApplication.getInstance() == null) {
            return "";
        }
        TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        if (!"beta".equals(ActivityUtil.getChannel()) || !prefs.isDebugHttpDomain() || prefs.getDebugHttpHost().isEmpty()) {
            return "";
        }
        return prefs.getDebugHttpHost() + "wallet";
    }
}
