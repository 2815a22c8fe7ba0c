/*
 * Marks the ROM as detected when the "VIBEUI_V" marker appears in Build.FINGERPRINT, falling back
 * to the ro.build.version.incremental property, and uses whichever string held the marker as the
 * ROM name. Op checks go through the base-class cache, and settings use the app details screen.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

final class LenovoRomChecker extends RomChecker {

    /**
     * Null when neither source contains the marker, which is the case isRomDetected tests.
     */
    String romName;

    public LenovoRomChecker(Context context) {
        super(context);
        if (Build.FINGERPRINT.contains("VIBEUI_V")) {
            romName = Build.FINGERPRINT;
        } else {
            String romNameString = SystemPropertyUtil.getSystemProperty(
                    "ro.build.version.incremental");
            if (!TextUtils.isEmpty(romNameString)
                    && romNameString.contains("VIBEUI_V")) {
                romName = romNameString;
            }
        }
    }

    @Override
    public int getOpCode(String op) {
        return resolveOpCode(op);
    }

    @Override
    public String getRomName() {
        return romName;
    }

    @Override
    protected boolean isRomDetected() {
        return !TextUtils.isEmpty(romName);
    }

    @Override
    protected Intent getSettingsIntent() {
        return null;
    }

}
