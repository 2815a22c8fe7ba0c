// Stand-in for the wallet SDK's request identity helper (BussinessUtils): the user agent part naming the app.
package com.baidu.apollon.utils;

import android.content.Context;
import android.os.Build;

public final class BussinessUtils {
    private BussinessUtils() {
    }

    public static String getUA(Context context) {
        return "BaiduWallet-" + context.getPackageName() + "-Android-" + Build.VERSION.RELEASE;
    }
}
