/*
 * Recognises one vendor ROM from the ro.build.uiversion property, read once in the constructor,
 * and points its permission settings at that vendor's manager app. Every RomChecker hook answers
 * from the single romName field.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class VendorRomChecker extends RomChecker {

    /**
     * Null unless the property held "360" at construction; for example, a non-empty value without
     * "360" still leaves it null and isRomDetected false.
     */
    private String romName;

    /**
     * Detected whenever ro.build.uiversion names the 360 OS; the name is that value.
     */
    public VendorRomChecker(Context context) {
        super(context);
        String version = SystemPropertyUtil.getSystemProperty("ro.build.uiversion");
        if (!TextUtils.isEmpty(version) && version.contains("360")) {
            romName = version;
        }
    }

    @Override
    public int getOpCode(String op) {
        // Delegates to the inherited resolveOpCode with no ROM-specific mapping.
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
        Intent intent = new Intent();
        // An explicit component intent: starting it throws ActivityNotFoundException when that app
        // is not installed.
        intent.setClassName("com.qihoo360.mobilesafe",
                "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
        return intent;
    }
}
