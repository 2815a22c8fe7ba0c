// Stand-in for the performance SDK's (QAPM) logger.
package com.baidu.qapm.agent.util;

import android.util.Log;

public final class QapmLog {

    private QapmLog() {
    }

    public static void debug(String message) {
        Log.d("QAPM", message);
    }

    public static void error(String message, Throwable t) {
        Log.e("QAPM", message, t);
    }
}
