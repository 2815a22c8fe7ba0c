// Stand-in for the AR engine SDK's system info helper (DuMix SystemInfoUtil, not served): the screen orientation.
package com.baidu.ar.util;

import android.content.Context;
import android.content.res.Configuration;

public class SystemInfoUtil {

    public static boolean isScreenOrientationLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
