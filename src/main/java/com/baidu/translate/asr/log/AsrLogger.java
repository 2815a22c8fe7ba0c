/*
 * Sends ASR log lines to android.util.Log at four levels. Nothing is written until init is called,
 * and after that there is no way to turn it off.
 */
package com.baidu.translate.asr.log;

import android.util.Log;

/**
 * ASR SDK日志。
 */
public final class AsrLogger {

    /**
     * Every tag gets this prefix; for example, the tag "Rec" is logged as "Asr-Rec".
     */
    private static final String PREFIX = "Asr-";

    /**
     * Starts as false, so calls made before init are dropped.
     */
    private static boolean enabled;

    /**
     * 初始化日志，开启输出。
     */
    public static void init() {
        enabled = true;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(PREFIX + tag, msg);
        }
    }
}
