/*
 * Background task started by AutoTracker.attach. It fetches the tracking script once, marks the
 * attempt done even on failure, and rereads the script into AutoTracker only when the fetch
 * succeeded.
 */
package com.baidu.mobstat;

final class ScriptDownloader implements Runnable {

    final AutoTracker autoTracker;

    ScriptDownloader(AutoTracker autoTracker) {
        this.autoTracker = autoTracker;
    }

    @Override
    public final void run() {
        if (autoTracker.downloadAttempted) {
            return;
        }
        boolean loaded = ScriptFetcher.fetch(autoTracker.context, autoTracker.appKey, 1, false);
        autoTracker.downloadAttempted = true;
        if (loaded) {
            autoTracker.script = AssetReader.read(autoTracker.context, "mtj_autoTracker.js");
        }
    }
}
