/*
 * Helpers for checking whether code is on the main thread and for posting work to the main looper.
 */
package com.baidu.translate.asr.log;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具。
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // A thread without a looper has a null myLooper and is reported as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        // This always posts, even from the main thread, so the runnable runs later rather than at
        // once.
        MAIN.post(runnable);
    }
}
