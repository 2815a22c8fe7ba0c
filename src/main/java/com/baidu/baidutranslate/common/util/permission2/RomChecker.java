/*
 * Base for the ROM-specific checkers. Each subclass decides at construction whether its ROM is
 * present, may supply a custom permission settings intent, and answers op checks. resolveOpCode is
 * the shared AppOps path. openPermissionSettings starts the custom intent and falls back to the
 * system app details screen when there is none or it cannot be started.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public abstract class RomChecker {
    protected Context context;
    /**
     * Holds the first non-negative AppOps result for cachedOp. Once it is set, resolveOpCode
     * reuses it while the same op is asked for.
     */
    private int cachedOpCode = -1;
    /**
     * The op string that cachedOpCode belongs to; asking for a different op forces a fresh lookup.
     */
    private String cachedOp;
    
    public RomChecker(Context context) {
        this.context = context;
    }
    
    protected abstract boolean isRomDetected();
    protected abstract Intent getSettingsIntent();

    public final void openPermissionSettings() {
        Intent intent = getSettingsIntent();
        if (intent == null) {
            openAppSettings(context);
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            openAppSettings(context);
        }
    }

    public abstract int getOpCode(String op);

    public abstract String getRomName();

    final int resolveOpCode(String op) {
        if (cachedOpCode < 0 || !TextUtils.equals(op, cachedOp)) {
            cachedOpCode = AppOpsHelper.checkOp(context, op);
            cachedOp = op;
        }
        // A result of 0 or -1 is returned as 0; other modes, such as 1, pass through unchanged.
        return cachedOpCode == -1 || cachedOpCode == 0? 0 : cachedOpCode;
    }

    public static void openAppSettings(final Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI carrying this app's name selects its details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

}
