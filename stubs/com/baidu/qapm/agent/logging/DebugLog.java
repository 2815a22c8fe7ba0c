// Stand-in for the performance SDK's (QAPM) debug logger.
package com.baidu.qapm.agent.logging;

import android.util.Log;

public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("QAPM", message);
    }
}
