// Stand-in for the maker's device-id library (com.baidu.android.common.util, not served).
package com.baidu.android.common.util;

import android.content.Context;

public final class CommonParam {

    public static String getCUID(Context context) {
        return DeviceId.getCUID(context);
    }
}
