/*
 * Recognises the ROM by a version number read from the ro.build.version.emui system property and
 * parsed to a float at construction. A value above zero marks the ROM as detected. Op checks go
 * through the base-class AppOps cache, and the null settings intent sends users to the app details
 * screen.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class EmuiRomChecker extends RomChecker {

    /**
     * Stays -1 when the property is empty or cannot be parsed.
     */
    private float emuiVersion = -1;

    public EmuiRomChecker(Context context) {
        super(context);
        String emuiVersionString = SystemPropertyUtil.getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emuiVersionString)) {
            emuiVersion = parseVersion(emuiVersionString);
        }
    }

    /**
     * Skips everything before the first digit and parses the rest, so "abc_3.1" gives 3.1f; no
     * digit at all, or text such as "4.0.3" that is not a valid float, gives -1.
     */
    private static float parseVersion(String emuiVersionString) {
        int length = emuiVersionString.length();
        int startPos = -1;
        for (int i = 0; i < length; i++) {
            char c = emuiVersionString.charAt(i);
            if (Character.isDigit(c)) {
                startPos = i;
                break;
            }
        }
        if (startPos >= 0) {
            String emuiVersionValue = emuiVersionString.substring(startPos);
            try {
                return Float.parseFloat(emuiVersionValue.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int getOpCode(String op) {
        return resolveOpCode(op);
    }

    @Override
    public String getRomName() {
        return "EMUI V" + emuiVersion;
    }

    @Override
    protected boolean isRomDetected() {
        return emuiVersion > 0;
    }

    @Override
    protected Intent getSettingsIntent() {
        return null;
    }

}
