// Stand-in for the auto-update SDK's entry point (the maker's SDK, obfuscated BDAutoUpdateSDK, not served).
// There is no update server here: a check asks the SDK's UpdateChecker, whose request answers the version set with
// setPending (none unless a test sets one); installing goes through the SDK's UpdateInstaller (app-store helper).
package com.baidu.autoupdatesdk;

import android.content.Context;
import com.baidu.autoupdatesdk.net.RequestExecutor;
import com.baidu.autoupdatesdk.update.UpdateChecker;
import com.baidu.autoupdatesdk.update.UpdateInstaller;

public final class AutoUpdateSdk {

    /** What a check reports. */
    public interface CheckListener {
        void onChecked(com.baidu.b.b.UpdateBundle bundle, com.baidu.b.b.UpdateConfig config, AppUpdateInfo info);
    }

    private static com.baidu.b.b.UpdateBundle pendingBundle;
    private static com.baidu.b.b.UpdateConfig pendingConfig;
    private static AppUpdateInfo pendingInfo;

    private AutoUpdateSdk() {
    }

    /** Checks for a newer version; the answer is all nulls when there is none. */
    public static void check(Context context, CheckListener listener) {
        new UpdateChecker().checkUpdate(context, (info, installInfo) -> listener.onChecked(
                info == null ? null : pendingBundle, info == null ? null : pendingConfig, info));
    }

    /** Updates through the app-store helper. */
    public static void startUpdate(Context context, AppUpdateInfo info) {
        if (info != null) {
            new UpdateInstaller(info).startUpdate(context);
        }
    }

    /** For tests: the update the next checks report (nulls for none). */
    public static void setPending(com.baidu.b.b.UpdateBundle bundle, com.baidu.b.b.UpdateConfig config, AppUpdateInfo info) {
        pendingBundle = bundle;
        pendingConfig = config;
        pendingInfo = info;
        RequestExecutor.setServerAnswer(info);
    }
}
