/*
 * Detects the ROM by a non-empty ro.letv.eui property and names it "EUI " plus the release version
 * property. Its settings intent names a fixed component; if starting it fails, the base class
 * opens the app details screen instead.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class LetvRomChecker extends RomChecker {

    private String romName;

    public LetvRomChecker(Context context) {
        super(context);
        String letvEuiVersion = SystemPropertyUtil.getSystemProperty("ro.letv.eui");
        if (!TextUtils.isEmpty(letvEuiVersion)) {
            // Never empty once set, so detection depends only on the eui property, even when the
            // release version is missing.
            romName = "EUI "
                    + SystemPropertyUtil.getSystemProperty("ro.letv.release.version");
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
        Intent intent = new Intent();
        intent.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AppActivity");
        return intent;
    }

}
