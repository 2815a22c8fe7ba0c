// Stand-in for the analytics SDK's StatService (the maker's SDK, not served): records the events and page
// visits it is given in memory and in the log; nothing leaves the device.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatService {

    private static final String TAG = "StatService";
    private static final List<String> EVENTS = new ArrayList<String>();
    private static final Map<String, Long> STARTED = new HashMap<String, Long>();

    private StatService() {
    }

    public static void start(Context context) {
        record("start", context == null ? "" : context.getPackageName(), null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, 1);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        record("event", eventId, label + " x" + count);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        synchronized (STARTED) {
            STARTED.put(eventId + "|" + label, System.currentTimeMillis());
        }
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Long start;
        synchronized (STARTED) {
            start = STARTED.remove(eventId + "|" + label);
        }
        if (start != null) {
            record("duration", eventId, label + " " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * Page start and end are logged as two separate entries, with no time worked out between them.
     * The SDK instead pairs onPageStart with the matching onPageEnd to measure how long the page
     * was shown.
     */
    public static void onPageStart(Context context, String page) {
        record("pageStart", page, null);
    }

    public static void onPageEnd(Context context, String page) {
        record("pageEnd", page, null);
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getName(), null);
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getName(), null);
    }

    private static void record(String kind, String id, String label) {
        String entry = kind + " " + id + (label == null ? "" : " " + label);
        synchronized (EVENTS) {
            EVENTS.add(entry);
        }
        Log.d(TAG, entry);
    }
}
