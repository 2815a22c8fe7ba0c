// Stand-in for the pay-code plugin's helper (ScanCodeUtils): the pay code is available once pay codes were issued to
// this device.
package com.baidu.scancode.utils;

import android.content.Context;

import com.baidu.wallet.scancode.storage.ScanCodeLocalStore;

public final class ScanCodeUtils {
    private ScanCodeUtils() {
    }

    public static boolean isAvailable(Context context) {
        return ScanCodeLocalStore.getPayTypeInfo(context) != null;
    }
}
