/*
 * Crash handler that, for a non-null Throwable, starts a thread that prepares a Looper, builds a
 * message from the exception, then runs that looper.
 */
package com.baidu.sapi2.base.debug;

import android.content.Context;
import android.os.Looper;

public class NormalCrashHandler implements CrashMonitor.ICrashHandler {

    private Context mContext;

    public NormalCrashHandler(Context context) {
        mContext = context;
    }

    @Override
    public boolean handleException(final Throwable ex) {
        if (ex != null) {
            new Thread("CrashHandler") {
                @Override
                public void run() {
                    // Looper.prepare must come before Looper.loop on a new thread.
                    Looper.prepare();
                    StringBuilder sb = new StringBuilder();
                    sb.append("程序出错了!Log:\n");
                    sb.append(ex.toString());
                    Looper.loop();
                }
            }.start();
        }
        // Returns true even when ex is null.
        return true;
    }
}
