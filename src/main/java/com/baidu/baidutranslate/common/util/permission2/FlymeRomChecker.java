/*
 * Detects the ROM from Build.DISPLAY and encodes its version as an int equal to major times ten
 * plus minor. That number picks which settings screen openPermissionSettings launches: none below
 * 33, a settings activity below 40, and an action-based screen carrying the package name from 40
 * on. Op checks use the base-class cache.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 判断Flyme操作系统
 */

final class FlymeRomChecker extends RomChecker {

    private int flymeVersion = -1;

    public FlymeRomChecker(Context context) {
        super(context);
        flymeVersion = parseFlymeVersion();
    }

    @Override
    public int getOpCode(String op) {
        return resolveOpCode(op);
    }

    @Override
    public String getRomName() {
        return "Flyme V" + flymeVersion;
    }

    @Override
    protected boolean isRomDetected() {
        return flymeVersion > 0;
    }

    @Override
    protected Intent getSettingsIntent() {
        // Returning null makes the base class fall back to the app details screen.
        if (flymeVersion < 33) {
            return null;
        } else if (flymeVersion < 40) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.Settings$AppControlSettingsActivity");
            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } else {
            Intent intent = new Intent();
            intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", context.getPackageName());
            return intent;
        }
    }

    /**
     * 解析Flyme版本
     */
    private static int parseFlymeVersion() {
        String display = Build.DISPLAY;
        if (TextUtils.isEmpty(display)
                || !display.toLowerCase(Locale.US).contains("flyme")) {
            return -1;
        }
        try {
            String[] splits = display.replaceAll(" ", "")
                    .toLowerCase(Locale.US).split("\\.");
            if (splits.length < 2) {
                return -1;
            }
            // Takes the last character before the first dot as the major number and the first
            // character after it as the minor, giving 4*10+1 = 41 in the example; only single
            // digits are read, and a non-digit or empty part throws and yields -1.
            int first = Integer.valueOf(splits[0]
                    .substring(splits[0].length() - 1)) * 10;
            int anotherFirst = Integer.valueOf(splits[1].substring(0, 1));
            return first + anotherFirst;
        } catch (Exception e) {
            return -1;
        }
    }
}
