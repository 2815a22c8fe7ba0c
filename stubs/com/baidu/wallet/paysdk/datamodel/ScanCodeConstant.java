// Stand-in for the pay SDK's pay-code constants (ScanCodeConstant): the help page of the pay code.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;

public final class ScanCodeConstant {
    private ScanCodeConstant() {
    }

    /** The help page address, from the string "wallet_scancode_help_url" (empty: no help page). */
    public static String getScancodeHelpUrl(Context context) {
        return ResUtils.getString(context, "wallet_scancode_help_url");
    }
}
