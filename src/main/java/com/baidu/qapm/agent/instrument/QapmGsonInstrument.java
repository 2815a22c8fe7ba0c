/*
 * Wraps each Gson fromJson and toJson overload in a static method that makes the same Gson call,
 * times it in milliseconds, and reports it as a DATA instrumentation event. Every wrapper follows
 * the same order: record the start time, delegate to Gson, compute the duration, take a size, then
 * call setGsonInfo, which builds the InstrumentEvent and passes it to EventReporter. All
 * deserializers are named "Gson->fromJson" and all serializers "Gson->toJson", so the event does
 * not record which overload ran. Reporting happens only after Gson returns, so a call that throws
 * propagates its exception and reports nothing.
 */
package com.baidu.qapm.agent.instrument;

import android.os.Looper;

import com.baidu.qapm.agent.AgentConstants;
import com.baidu.qapm.agent.model.event.InstrumentEvent;
import com.baidu.qapm.agent.model.event.EventType;
import com.baidu.qapm.agent.report.EventReporter;
import com.baidu.qapm.agent.logging.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.UUID;

public class QapmGsonInstrument {

    /**
     * Times deserialization from an already parsed JsonElement and sizes it by the length of the
     * element's toString() text; a null element reports 0. For example, a start of 1000 ms and an
     * end of 1004 ms gives a duration of 4.
     */
    public static <T> T fromJson(Gson gson, JsonElement jsonElement, Class<T> classOfT) {
        long startTime = System.currentTimeMillis();
        T type = gson.fromJson(jsonElement, classOfT);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = jsonElement != null ? jsonElement.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->fromJson");
        return type;
    }

    /**
     * Same flow as the Class-based overload, but for a generic Type; a null element gives dataSize
     * 0 instead of calling toString().
     */
    public static <T> T fromJson(Gson gson, JsonElement json, Type typeOfT) {
        long startTime = System.currentTimeMillis();
        T type = gson.fromJson(json, typeOfT);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = json != null ? json.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->fromJson");
        return type;
    }

    /**
     * dataSize here is the length of the JsonReader object's own toString() text, not the number
     * of JSON characters it consumes.
     */
    public static <T> T fromJson(Gson gson, JsonReader reader, Type typeOfT) {
        long startTime = System.currentTimeMillis();
        T type = gson.fromJson(reader, typeOfT);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = reader != null ? reader.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->fromJson");
        return type;
    }

    /**
     * Reader input is sized by the length of reader.toString(), the same way as the JsonReader
     * overload.
     */
    public static <T> T fromJson(Gson gson, Reader json, Class<T> classOfT) {
        long startTime = System.currentTimeMillis();
        T type = gson.fromJson(json, classOfT);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = json != null ? json.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->fromJson");
        return type;
    }

    public static <T> T fromJson(Gson gson, Reader json, Type typeOfT) {
        long startTime = System.currentTimeMillis();
        T type = gson.fromJson(json, typeOfT);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = json != null ? json.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->fromJson");
        return type;
    }

    /**
     * String input is sized by its character count, so "{\"a\":1}" reports 7 and a null string
     * reports 0.
     */
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        long startTime = System.currentTimeMillis();
        T type = gson.fromJson(json, classOfT);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = json != null ? json.length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->fromJson");
        return type;
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        long startTime = System.currentTimeMillis();
        T type = gson.fromJson(json, typeOfT);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = json != null ? json.length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->fromJson");
        return type;
    }


    /**
     * Serializes a JsonElement, but the size comes from the input element's toString() length, not
     * from the returned string.
     */
    public static String toJson(Gson gson, JsonElement jsonElement) {
        long startTime = System.currentTimeMillis();
        String json = gson.toJson(jsonElement);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = jsonElement != null ? jsonElement.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");

        return json;
    }

    /**
     * This is the only wrapper that also writes the duration to DebugLog before reporting. Its
     * size comes from object.toString(), so it depends on that class's toString and is 0 for null.
     */
    public static String toJson(Gson gson, Object object) {
        long startTime = System.currentTimeMillis();
        String json = gson.toJson(object);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        DebugLog.log("dur_Gson_toJson" + duration);
        int dataSize = object != null ? object.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");

        return json;
    }

    /**
     * Serializes with an explicit Type; the size still comes from the object's toString(), not
     * from the JSON produced.
     */
    public static String toJson(Gson gson, Object object, Type type) {
        long startTime = System.currentTimeMillis();
        String json = gson.toJson(object, type);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = object != null ? object.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");

        return json;
    }

    /**
     * Writer-based overloads return nothing because Gson writes into the supplied JsonWriter or
     * Appendable, so the measured time includes that writing.
     */
    public static void toJson(Gson gson, JsonElement jsonElement, JsonWriter writer) {
        long startTime = System.currentTimeMillis();
        gson.toJson(jsonElement, writer);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = jsonElement != null ? jsonElement.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");
    }

    public static void toJson(Gson gson, JsonElement jsonElement, Appendable writer) {
        long startTime = System.currentTimeMillis();
        gson.toJson(jsonElement, writer);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = jsonElement != null ? jsonElement.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");
    }

    /**
     * Appendable variant for arbitrary objects; the size is the object's toString() length, or 0
     * for null.
     */
    public static void toJson(Gson gson, Object object, Appendable appendable) {
        long startTime = System.currentTimeMillis();
        gson.toJson(object, appendable);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = object != null ? object.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");
    }

    public static void toJson(Gson gson, Object object, Type type, JsonWriter writer) {
        long startTime = System.currentTimeMillis();
        gson.toJson(object, type, writer);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = object != null ? object.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");
    }

    public static void toJson(Gson gson, Object object, Type type, Appendable writer) {
        long startTime = System.currentTimeMillis();
        gson.toJson(object, type, writer);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        int dataSize = object != null ? object.toString().length() : 0;
        setGsonInfo(startTime, duration, dataSize, "Gson->toJson");
    }


    /**
     * Builds one InstrumentEvent per wrapped call, with a fresh random UUID as its id,
     * EventType.DATA and the agent version, and reports it under the "jn" key. It runs on the
     * caller's thread after the end time is taken, so its own cost is not part of the duration.
     */
    private static void setGsonInfo(long startTime, long duration, int dataSize, String name) {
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

}
