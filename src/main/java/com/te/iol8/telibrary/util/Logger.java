/*
 * Thin wrapper over android.util.Log. Each method logs only while the static enabled flag is true.
 * All but logWithTag use the tag 'iol.sdk', and logWithTag logs at info level under the caller's
 * tag.
 */
package com.te.iol8.telibrary.util;

import android.util.Log;

public final class Logger {

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static boolean enabled = true;

    public static final void debug(String message) {
        if (enabled)
            Log.d("iol.sdk", message);
    }

    public static final void error(String message) {
        if (enabled)
            Log.e("iol.sdk", String.valueOf(message));
    }

    public static final void info(String message) {
        if (enabled)
            Log.i("iol.sdk", message);
    }

    public static final void logWithTag(String tag, String message) {
        if (enabled)
            Log.i(tag, message);
    }
}
