/*
 * Times parsing and serialization of org.json JSONArray values and reports each one as a DATA
 * InstrumentEvent through EventReporter. Each public method records the start time, runs the
 * JSONArray call, computes the duration in milliseconds, then passes the string length to
 * setJSONArrayInfo. A checked JSONException from parsing or from indented output is rethrown
 * through sneakyThrow, so the public signatures declare no exception, and a failed call reports no
 * event.
 */
package com.baidu.qapm.agent.instrument;

import android.os.Looper;

import com.baidu.qapm.agent.AgentConstants;
import com.baidu.qapm.agent.model.event.InstrumentEvent;
import com.baidu.qapm.agent.model.event.EventType;
import com.baidu.qapm.agent.report.EventReporter;
import com.baidu.qapm.agent.logging.DebugLog;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class QapmJSONArrayInstrument {

    /**
     * Parses a JSON array string. Null input throws JSONException before any timing. The size is
     * the input length, so "[1,2]" reports 5.
     */
    public static JSONArray init(String json) {
        try {
            if (json == null) {
                throw new JSONException("Failed to initialize JSONObject: json string is null.");
            }
            JSONArray result = null;
            try {
                long startTime = System.currentTimeMillis();
                result = new JSONArray(json);
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                DebugLog.log("dur_init -> " + duration);
                int dataSize = json != null ? json.length() : 0;
                setJSONArrayInfo(startTime, duration, dataSize, "initJSONArray");
            } catch (JSONException e) {
                // Rethrown unchanged for the outer catch; the event is skipped because reporting
                // comes after the constructor.
                throw e;
            }
            return result;
        } catch (JSONException e) {
            // sneakyThrow returns RuntimeException only so this can be written as a throw that the
            // compiler accepts as ending the method, while the original checked exception is what
            // actually propagates.
            throw sneakyThrow(e);
        }
    }

    private static void setJSONArrayInfo(long startTime, long duration, int dataSize, String name) {
        InstrumentEvent event = new InstrumentEvent();
        event.setStartTime(startTime);
        event.setDuration(duration);
        event.setDataSize(dataSize);
        event.setName(name);
        event.setId(UUID.randomUUID().toString());
        event.setEventType(EventType.DATA);
        event.setVersion(AgentConstants.VERSION);
        Thread thread = Thread.currentThread();
        // the main thread is reported as id 0
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setThreadId(0L);
        } else {
            event.setThreadId(thread.getId());
        }
        EventReporter.report(event, "jn");
    }

    /**
     * jsonArray must be non-null. The size is the length of the compact output string.
     */
    public static String toString(JSONArray jsonArray) {
        long startTime = System.currentTimeMillis();
        String json = jsonArray.toString();
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        DebugLog.log("dur_toString -> " + duration);
        int dataSize = json != null ? json.length() : 0;
        setJSONArrayInfo(startTime, duration, dataSize, "toString");
        return json;
    }

    /**
     * Indented output is reported under the same "toString" name as the compact form, and its size
     * includes the added indentation whitespace.
     */
    public static String toString(JSONArray jsonArray, int indentSpaces) {
        try {
            String json = null;
            try {
                long startTime = System.currentTimeMillis();
                json = jsonArray.toString(indentSpaces);
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                int dataSize = json != null ? json.length() : 0;
                setJSONArrayInfo(startTime, duration, dataSize, "toString");
            } catch (JSONException e) {
                throw e;
            }
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original exception object is
        // thrown as is and this method never returns normally.
        throw (T) thrown;
    }
}
