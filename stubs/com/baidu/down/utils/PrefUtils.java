// Stand-in for the download SDK's settings: string values in the SDK's shared preferences.
package com.baidu.down.utils;

import android.content.Context;

public final class PrefUtils {

    /** Connect to the URL's host name as given. */
    public static final String DEFAULT_HOST_TYPE = "default";
    /** Connect to the host's resolved address. */
    public static final String RESOLVED_HOST_TYPE = "resolved";

    private PrefUtils() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("download_sdk", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
