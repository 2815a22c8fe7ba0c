// Stand-in for the analytics SDK's debug log.
package com.baidu.mobstat;

import android.util.Log;

final class StatLog {

    private StatLog() {
    }

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
