/*
 * Derives a version from the ro.product.brand property: 1 when the property is non-empty,
 * otherwise -1. The ROM name therefore ends in "V1" or "V-1". Op checks go through the base-class
 * cache, and the null settings intent sends openPermissionSettings to the app details screen.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class OppoRomChecker extends RomChecker {

    private int oppoVersion = -1;

    public OppoRomChecker(Context context) {
        super(context);
        String brand = SystemPropertyUtil.getSystemProperty("ro.product.brand");
        if (!TextUtils.isEmpty(brand)) {
            oppoVersion = 1;
        }
    }

    @Override
    public int getOpCode(String op) {
        return resolveOpCode(op);
    }

    @Override
    public String getRomName() {
        return "OPPO V" + oppoVersion;
    }

    @Override
    protected boolean isRomDetected() {
        return oppoVersion > 1;
    }

    @Override
    protected Intent getSettingsIntent() {
        return null;
    }

}
