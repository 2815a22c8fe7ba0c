/*
 * Recognises one vendor ROM from a system property read once in the constructor, and points its
 * permission settings at that vendor's manager app. Every RomChecker hook here answers from the
 * single romName field.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class GioneeRomChecker extends RomChecker {

    /**
     * Null unless the property was non-empty at construction; detection and the reported name both
     * read only this field, so neither changes after the constructor.
     */
    private String romName;

    /**
     * Detected whenever ro.gn.gnromvernumber is non-empty; the name is "Amigo " plus it.
     */
    public GioneeRomChecker(Context context) {
        super(context);
        String version = SystemPropertyUtil.getSystemProperty("ro.gn.gnromvernumber");
        if (!TextUtils.isEmpty(version)) {
            romName = "Amigo " + version;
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
        // An explicit component intent: starting it throws ActivityNotFoundException on a device
        // that lacks this package or activity.
        intent.setClassName("com.gionee.softmanager",
                "com.gionee.softmanager.MainActivity");
        return intent;
    }
}
