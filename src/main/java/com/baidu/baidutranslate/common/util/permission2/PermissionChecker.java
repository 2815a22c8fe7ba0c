/*
 * Checks a permission and, below Android 6.0, takes the answer from AppOps whenever
 * checkSelfPermission did not already deny it. A denial, or any result on 6.0 and later, is
 * returned unchanged. Otherwise the ROM checker decides, or AppOpsHelper when no ROM is detected.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 6.0以下版本判断权限是否开启
 */
public final class PermissionChecker {
    public static int checkPermission(Context ctx, final String permission) {
        int result = ContextCompat.checkSelfPermission(ctx, permission);
        if (result == PackageManager.PERMISSION_DENIED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return result;
        }
        RomChecker checker = RomCheckerFactory.getChecker(ctx);
        if (checker == null) {
            int op = AppOpsHelper.checkOp(ctx, permission);
            // Modes 0 and -1 become 0 (granted); any other mode becomes -1 (denied).
            return op == -1 || op == 0 ? 0 : -1;
        }
        Logger.logDebug("操作系统：" + checker.getRomName());
        // Returns 0 when the op is allowed; otherwise it returns the AppOps mode itself, for
        // example 1, rather than -1.
        return checker.getOpCode(permission);
    }
}
