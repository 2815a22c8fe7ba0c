// Stand-in for the update SDK's statistics upload: events are only written to the log.
package com.baidu.autoupdatesdk.stats;

import android.content.Context;
import android.util.Log;

public final class StatsReporter {

    private StatsReporter() {
    }

    public static void report(Context context, StatsEvent event) {
        Log.d("AutoUpdate", "stats event " + event.id);
    }
}
