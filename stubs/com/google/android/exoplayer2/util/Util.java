// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): the user agent helper.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/**
 * User agent where any exception, not just NameNotFoundException, gives "?".
 */
public final class Util {

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9.6";
    }
}
