// Stand-in for the wallet SDK's runtime-permission helper (PermissionManager).
package com.baidu.wallet.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionManager {
    private PermissionManager() {
    }

    public static boolean checkCallingPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions not yet granted; true when all were granted already. */
    public static boolean checkCallingOrSelfPermission(Activity activity, String[] permissions, int requestCode) {
        for (String p : permissions) {
            if (!checkCallingPermission(activity, p)) {
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
