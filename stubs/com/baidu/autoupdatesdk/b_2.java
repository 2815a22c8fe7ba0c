// Stand-in for the auto-update SDK's entry point (the maker's SDK, obfuscated BDAutoUpdateSDK, not served).
// There is no update server here: a check reports no update unless a test has set one with setPending.
// Installing through the app-store helper does nothing, as the helper is not on the device.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.util.Log;

public final class b_2 {

    /** What a check reports. */
    public interface CheckListener {
        void onChecked(com.baidu.b.b.b_2 bundle, com.baidu.b.b.c config, AppUpdateInfo info);
    }

    private static com.baidu.b.b.b_2 pendingBundle;
    private static com.baidu.b.b.c pendingConfig;
    private static AppUpdateInfo pendingInfo;

    private b_2() {
    }

    /** Checks for a newer version; the answer is all nulls when there is none. */
    public static void check(Context context, CheckListener listener) {
        listener.onChecked(pendingBundle, pendingConfig, pendingInfo);
    }

    /** Updates through the app-store helper. */
    public static void a(Context context, AppUpdateInfo info) {
        Log.i("AutoUpdate", "app-store helper not present; version " + (info == null ? "-" : info.getVersionCode()) + " not installed");
    }

    /** For tests: the update the next checks report (nulls for none). */
    public static void setPending(com.baidu.b.b.b_2 bundle, com.baidu.b.b.c config, AppUpdateInfo info) {
        pendingBundle = bundle;
        pendingConfig = config;
        pendingInfo = info;
    }
}
