/*
 * Detects the ROM from the ro.miui.ui.version.name property by parsing the integer after its first
 * character, so "V8" gives 8. From KitKat on, op checks use the base-class AppOps cache; earlier
 * releases fall back to one bit of the application flags. The version also chooses which
 * permission editor component the settings intent targets.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

final class MiuiRomChecker extends RomChecker {

    private int miuiVersion = -1;

    public MiuiRomChecker(Context context) {
        super(context);
        String miuiVersionString = SystemPropertyUtil.getSystemProperty(
                "ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miuiVersionString)) {
            try {
                // Any parse failure, such as a value with no digits after the first character,
                // leaves the version at -1, so the ROM is not detected.
                miuiVersion = Integer.parseInt(miuiVersionString.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getOpCode(String op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return resolveOpCode(op);
        } else {
            // Returns 0 when bit 27 of ApplicationInfo.flags is set and -1 otherwise, matching the
            // granted and denied values of PackageManager.
            return (context.getApplicationInfo().flags & (1 << 27)) != 0 ? 0 : -1;
        }
    }

    @Override
    public String getRomName() {
        return "MIUI V" + miuiVersion;
    }

    @Override
    protected boolean isRomDetected() {
        return miuiVersion > 0;
    }

    @Override
    protected Intent getSettingsIntent() {
        Intent intent = null;
        try {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // Version 5 passes the app uid and version 6 and above pass the package name; any
            // other version keeps only the action, with no component.
            if (miuiVersion == 5) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                intent.setClassName("com.android.settings",
                        "com.miui.securitycenter.permission.AppPermissionsEditor");
                intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
            } else if (miuiVersion >= 6) {
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

}
