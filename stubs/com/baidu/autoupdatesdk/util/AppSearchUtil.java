// Stand-in for the update SDK's check for the app-store helper that installs updates.
package com.baidu.autoupdatesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppSearchUtil {

    public static final String PACKAGE = "com.baidu.appsearch";

    private AppSearchUtil() {
    }

    public static boolean isAppSearchAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
