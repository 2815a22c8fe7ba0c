/*
 * Singleton that ties automatic tracking to the activity lifecycle. attach wraps the window
 * callback so touch and key events reach AutoTrackEventListener, hands the activity to
 * PageTracker, and may start a ScriptDownloader thread to refresh the tracking script; detach
 * removes the wrapping. The script text, context and last touch point live here and are shared
 * with ScriptDownloader, AutoTrackEventListener and ViewClickTracker. injectScript relies on the
 * context that only attach sets.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

public final class AutoTracker {

    private static final AutoTracker INSTANCE = new AutoTracker();
    /**
     * Shared by all callers and starts true; setEnabled(true) runs PageTracker.onEnable before
     * storing the flag.
     */
    private static volatile boolean enabled = true;
    /**
     * Set by ScriptDownloader once a fetch has returned, whatever its result; after that attach
     * starts no more downloads.
     */
    volatile boolean downloadAttempted;
    volatile String script;
    PointF touchPoint;
    Context context;
    String appKey;
    private Activity activity;
    private PageTracker pageTracker;
    private volatile boolean scriptLoaded;
    /**
     * Loaded from SendRemPrefs only while fetchTime is 0. Example: fetched at 1,000,000 ms with an
     * interval of 3,600,000 and now 5,000,000 gives an elapsed 4,000,000, which is over the
     * interval, so a download is due.
     */
    private long fetchTime, fetchInterval;

    private AutoTracker() {
        pageTracker = PageTracker.getInstance();
    }

    public static AutoTracker getInstance() {
        return INSTANCE;
    }

    public static void trackEvent(String eventID) {
        EventSender.getInstance().trackEvent(eventID);
    }

    public final void setAppKey(String key) {
        this.appKey = key;
    }

    public final PointF getTouchPoint() {
        return touchPoint;
    }

    public static void setEnabled(boolean enable) {
        if (enable) {
            PageTracker.onEnable();
        }
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public final void attach(Activity activity) {
        // With no app key, attach and detach do nothing, so setAppKey must be called first.
        if (!hasAppKey()) {
            return;
        }
        setEnabled(true);
        this.context = activity.getApplicationContext();
        this.activity = activity;
        if (DeviceUtils.isNetworkAvailable(context)) {
            if (!downloadAttempted) {
                if (!scriptLoaded) {
                    script = AssetReader.read(context, "mtj_autoTracker.js");
                    scriptLoaded = true;
                }
                if (fetchTime == 0) {
                    fetchTime = SendRemPrefs.getInstance().getLong(context, "autotrace_track_js_fetch_time");
                    fetchInterval = SendRemPrefs.getInstance().getLong(context, "autotrace_track_js_fetch_interval");
                }
                // Download when the script read came back empty or the interval has passed; if
                // both stored values are 0, any positive clock value counts as past.
                if ((scriptLoaded && TextUtils.isEmpty(script))
                        || System.currentTimeMillis() - fetchTime > fetchInterval) {
                    Thread thread = new Thread(new ScriptDownloader(this));
                    thread.setName("downloadThread");
                    thread.start();
                }
            }
        }
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                Window.Callback callback = window.getCallback();
                if (callback != null) {
                    // The wrapper keeps the existing callback instead of replacing it, so detach
                    // can restore it.
                    window.setCallback(new CallbackWrapper(callback, new AutoTrackEventListener(this)));
                }
            }
        }
        pageTracker.attach(activity, false, null, false);
    }

    public final void detach(Activity activity) {
        if (!hasAppKey()) {
            return;
        }
        if (this.activity != null) {
            Window window = this.activity.getWindow();
            if (window != null) {
                Window.Callback callback = window.getCallback();
                // Peels every CallbackWrapper layer, so wrappers stacked by repeated attaches on
                // one window are all removed.
                while (callback != null && callback instanceof CallbackWrapper) {
                    callback = ((CallbackWrapper) callback).getWrapped();
                }
                window.setCallback(callback);
            }
        }
        this.activity = null;
        pageTracker.detach(activity, false);
    }

    public final void injectScript(WebView webView, PageInfo pageInfo) {
        if (TextUtils.isEmpty(script)) {
            script = AssetReader.read(context, "mtj_autoTracker.js");
        }
        String currentScript = script;
        if (pageInfo != null) {
            pageInfo.loadScript(this.activity, webView, currentScript, null, false);
        }
    }

    private boolean hasAppKey() {
        return !TextUtils.isEmpty(appKey);
    }
}
