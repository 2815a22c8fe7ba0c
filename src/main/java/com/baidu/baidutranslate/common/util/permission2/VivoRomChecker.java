/*
 * Treats the ROM as present when ro.vivo.os.name is set and ro.vivo.os.version is non-empty, and
 * stores that version as romName. getRomName returns null. Op checks use the base-class cache, and
 * settings use the app details screen.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class VivoRomChecker extends RomChecker {

    private String romName;

    public VivoRomChecker(Context context) {
        super(context);
        String osName = SystemPropertyUtil.getSystemProperty("ro.vivo.os.name");
        if (!TextUtils.isEmpty(osName)) {
            romName = SystemPropertyUtil.getSystemProperty("ro.vivo.os.version");
        }
    }

    @Override
    protected boolean isRomDetected() {
        return !TextUtils.isEmpty(romName);
    }

    @Override
    public int getOpCode(String op) {
        return resolveOpCode(op);
    }

    @Override
    public String getRomName() {
        return null;
    }

    @Override
    protected Intent getSettingsIntent() {
        return null;
    }

}
