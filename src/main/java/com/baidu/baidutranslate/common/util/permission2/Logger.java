/*
 * Sends this package's debug messages to logcat and its exception traces to stderr, but only while
 * debugEnabled is true; otherwise both methods do nothing.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.util.Log;

class Logger {
    final private static String tag = "h";
    private static boolean debugEnabled = false;

    public static void logException(Exception e) {
        if (debugEnabled) {
            e.printStackTrace();
        }
    }

    public static void logDebug(final String content) {
        if (debugEnabled) {
            Log.d(tag, content);
        }
    }


}
