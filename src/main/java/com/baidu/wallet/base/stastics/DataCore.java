/*
 * Keeps pending statistics in memory and in cache files, and builds the JSON payload that
 * LogSender uploads. putSessionWithFlush and putEventWithFlush check a 204800-byte budget against
 * cacheFileSize, merge the entry and then rewrite the normal cache. loadStatData and
 * loadExceptionData refill the arrays from disk and drop entries older than seven days.
 * getSendData copies the header and adds either the crash array or the session and event arrays;
 * for the latter it records lastSentSessions and lastSentEvents. clearCacheAndFlush then uses
 * those snapshots to keep only what arrived after the copy was taken.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmJSONArrayInstrument;
import com.baidu.qapm.agent.instrument.QapmJSONObjectInstrument;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide store of pending statistics: sessions, events and crash records, each kept as a
 * JSON array and guarded by its own lock. The arrays are mirrored to two cache files and
 * passed to LogSender for upload.
 */
@Instrumented
public class DataCore {
    /**
     * Shared header filled in by HeaderService; getSendData copies it while holding its monitor,
     * so each payload starts from the header's current fields.
     */
    private static JSONObject headerObject = new JSONObject();
    private static DataCore instance = new DataCore();
    /**
     * Byte length of the last normal cache written by flushNormalCache or read by loadStatData.
     * The put...WithFlush methods add a new entry's size to it to decide whether the entry still
     * fits under 204800 bytes.
     */
    private int cacheFileSize = 0;
    private JSONArray sessionArray = new JSONArray();
    private final Object sessionLock = new Object();
    private JSONArray eventArray = new JSONArray();
    /**
     * Deep copies that getSendData makes of what went into the last normal payload.
     * clearCacheAndFlush compares lengths against them to find the entries added since then.
     */
    private JSONArray lastSentEvents = new JSONArray();
    private JSONArray lastSentSessions = new JSONArray();
    /**
     * Crash records, guarded by locking the array object itself; clearCacheAndFlush replaces it
     * with a new empty array for crash_log.
     */
    private JSONArray exceptionArray = new JSONArray();


    private DataCore() {
    }


    /**
     * Copies each array by a toString/parse round trip while its lock is held, so the final JSON
     * string is built outside the locks. An OutOfMemoryError while measuring returns without
     * writing. A size of 204800 bytes or more triggers a send and leaves cacheFileSize unchanged.
     * Example: 150000 bytes sets cacheFileSize to 150000 and writes the file.
     */
    private void flushNormalCache(Context context) {
        LogUtil.d("wallet_stastics", "flushNormal cache to " + "befe5b2c729481d3a0dea6748aaa7d98.json");
        JSONObject cacheObj = new JSONObject();
        try {
            synchronized (sessionLock) {
                cacheObj.put("session", QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(sessionArray)));
            }
            synchronized (eventArray) {
                cacheObj.put("events", QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(eventArray)));
            }
        } catch (JSONException e) {
            LogUtil.d("wallet_stastics", "flushNormalLogWithoutHeader() construct cache error");
        }
        String cacheJson = QapmJSONObjectInstrument.toString(cacheObj);
        // size stays 0 if getBytes throws anything other than OutOfMemoryError, so the file is
        // still written and cacheFileSize becomes 0.
        int size = 0;
        try {
            size = cacheJson.getBytes().length;
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                System.gc();
                return;
            }
        }
        // cache too large: send it instead of writing it to disk
        if (size >= 204800) {
            LogSender.getInstance().onSend(context, "normal_log");
            return;
        }
        this.cacheFileSize = size;
        LogUtil.d("wallet_stastics", "flushNormal:cacheFileSize is:" + this.cacheFileSize);
        AdUtil.write(false, context, "befe5b2c729481d3a0dea6748aaa7d98.json", cacheJson, false);
    }


    public static DataCore getInstance() {
        return instance;
    }


    /**
     * Called after a payload has gone out. For crash_log it empties the crash array and overwrites
     * the crash cache file with an empty array. Any other type keeps only the events appended
     * since getSendData took lastSentEvents, passes the new page views of the last session to
     * SessionTimer, empties sessionArray, rewrites the normal cache and records the send time
     * through LogSender.
     */
    public void clearCacheAndFlush(Context context, String type) {
        if (type.equals("crash_log")) {
            synchronized (this.exceptionArray) {
                this.exceptionArray = new JSONArray();
            }
            AdUtil.write(false, context, "baf6dbd265b64019b20884be93e10560.json", QapmJSONArrayInstrument.toString(new JSONArray()), false);
        } else {
            synchronized (this.eventArray) {
                try {
                    // keep only the events added after the last send
                    JSONArray nextEventArray = new JSONArray();
                    // Example: with 5 events sent and 8 now held, indices 5 to 7 are kept; with no
                    // new events the array becomes empty.
                    if (this.eventArray.length() > this.lastSentEvents.length()) {
                        for (int i = this.lastSentEvents.length(); i < this.eventArray.length(); i++) {
                            // The first kept event receives dim_event_key, so the new batch starts
                            // with the key just as putEventWithFlush gives it to an event added to
                            // an empty array.
                            if (i == this.lastSentEvents.length()) {
                                JSONObject key = this.eventArray.getJSONObject(i);
                                key.put("dim_event_key", SafePay.getInstance().getpwProxy());
                                nextEventArray.put(key);
                            } else {
                                nextEventArray.put(this.eventArray.get(i));
                            }
                        }
                    }
                    this.eventArray = QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(nextEventArray));
                } catch (JSONException e) {
                    this.eventArray = new JSONArray();
                    LogUtil.d("wallet_stastics", e.toString());
                }
            }
            synchronized (this.sessionLock) {
                try {
                    // page views of the last session recorded after the last send
                    JSONArray nextSessionArray = new JSONArray();
                    int size = this.lastSentSessions.length();
                    // The last session is compared only when the session count is unchanged since
                    // the send, and its dim_sess_pv list is diffed by index. Example: 3 page views
                    // sent and 5 now passes the last 2 to SessionTimer; a new session or no added
                    // page views passes an empty list.
                    if (size > 0 && size == this.sessionArray.length()) {
                        JSONObject secionLast = this.lastSentSessions.getJSONObject(size - 1);
                        JSONObject sectionNext = this.sessionArray.getJSONObject(size - 1);
                        JSONArray last = secionLast.getJSONArray("dim_sess_pv");
                        JSONArray next = sectionNext.getJSONArray("dim_sess_pv");
                        if (!(last == null || next == null || next.length() <= 0 || next.length() <= last.length())) {
                            for (int i = last.length(); i < next.length(); i++) {
                                nextSessionArray.put(next.get(i));
                            }
                        }
                    }
                    SessionTimer.getInstance().saveRemainingPageViews(QapmJSONArrayInstrument.toString(nextSessionArray));
                } catch (JSONException e) {
                    SessionTimer.getInstance().saveRemainingPageViews(QapmJSONArrayInstrument.toString(new JSONArray()));
                    LogUtil.d("wallet_stastics", e.toString());
                }
                // Every session is dropped here; unsent page views survive only through what was
                // handed to SessionTimer.
                this.sessionArray = new JSONArray();
            }
            flushNormalCache(context);
            LogSender.getInstance().logSendSuccessRemind(context);
        }
    }


    /**
     * Returns the live array that putException appends to, not a copy.
     */
    public JSONArray getExceptionPart() {
        return this.exceptionArray;
    }


    /**
     * Copies headerObject after HeaderService fills it, then adds the crash array under exception
     * for crash_log, or session and events otherwise. Returns null if the header copy or adding a
     * part fails. For crash_log it also writes the timestamped payload to a log file named by the
     * current time. For normal logs it stores copies of what was sent, which clearCacheAndFlush
     * needs to tell what is new.
     */
    public JSONObject getSendData(Context context, String type) {
        LogUtil.d("wallet_stastics", "sendLogData() begin.  type: " + type);
        HeaderService.getInstance().installHeader(context, headerObject);
        LogUtil.d("wallet_stastics", "constructHeader() begin." + headerObject + headerObject.length());
        JSONObject sendData;
        synchronized (headerObject) {
            try {
                sendData = QapmJSONObjectInstrument.init(QapmJSONObjectInstrument.toString(headerObject));
            } catch (Exception e) {
                LogUtil.d("wallet_stastics", "exception is " + e);
                return null;
            }
            // A null or empty type takes the normal branch, like any type other than crash_log.
            if (!TextUtils.isEmpty(type) && type.equals("crash_log")) {
                synchronized (this.exceptionArray) {
                    try {
                        sendData.put("exception", QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(this.exceptionArray)));
                    } catch (Exception e) {
                        return null;
                    }
                    String content = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + "\r\nsendContent: " + QapmJSONObjectInstrument.toString(sendData);
                    AdUtil.writeExt(context, "wallet_log_crash_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".log", content, false);
                }
            } else {
                synchronized (this.sessionLock) {
                    LogUtil.d("wallet_stastics", "send session part is " + this.sessionArray);
                    try {
                        sendData.put("session", QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(this.sessionArray)));
                        // Locks are taken in the order header, then sessionLock, then eventArray.
                        // Other code that nests these locks must keep the same order.
                        this.lastSentSessions = QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(this.sessionArray));
                    } catch (JSONException e) {
                        LogUtil.d("wallet_stastics", e.toString());
                        return null;
                    }
                    synchronized (this.eventArray) {
                        try {
                            sendData.put("events", QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(this.eventArray)));
                            this.lastSentEvents = QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(this.eventArray));
                        } catch (JSONException e) {
                            LogUtil.d("wallet_stastics", e.toString());
                            return null;
                        }
                    }
                }
            }
        }
        LogUtil.d("wallet_stastics", "sendLogData() end.");
        return sendData;
    }


    /**
     * Fills the shared header without building a payload; this method synchronizes on the DataCore
     * instance.
     */
    public synchronized void installHeader(Context context) {
        HeaderService.getInstance().installHeader(context, headerObject);
    }


    public boolean isExceptionLogEmpty() {
        return this.exceptionArray.length() == 0;
    }


    /**
     * True only when both sessions and events are empty; LogSender uses it to skip building a
     * normal payload.
     */
    public boolean isNormalLogEmpty() {
        return this.sessionArray.length() == 0 && this.eventArray.length() == 0;
    }


    public boolean isSessionLogEmpty() {
        return this.sessionArray.length() == 0;
    }


    /**
     * Reloads unsent crash records from the crash cache file. Content that is empty, over 102400
     * bytes or rejected by AdUtil.isWalletCrash loads nothing. Accepted content over 51200 bytes
     * is cut to its first 51200 bytes before parsing. A parse or field error stops the loop, and
     * records already passed to putException stay loaded.
     */
    public void loadExceptionData(Context context) {
        if (AdUtil.exists(context, false, "baf6dbd265b64019b20884be93e10560.json")) {
            String staticData = AdUtil.read(false, context, "baf6dbd265b64019b20884be93e10560.json");
            if (!TextUtils.isEmpty(staticData) && staticData.getBytes().length <= 102400) {
                if (!AdUtil.isWalletCrash(context, staticData)) {
                    LogUtil.d("wallet_stastics", "崩溃日志不属于钱包sdk.");
                } else {
                    try {
                        if (staticData.getBytes().length > 51200) {
                            byte[] dest = new byte[51200];
                            System.arraycopy(staticData.getBytes(), 0, dest, 0, 51200);
                            staticData = new String(dest);
                        }
                    } catch (Exception e) {
                    }
                    LogUtil.d("wallet_stastics", "载入未发送成功的崩溃日志.loadExceptionData：  " + staticData);
                    try {
                        JSONArray array = QapmJSONArrayInstrument.init(staticData);
                        long curTime = System.currentTimeMillis();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            // only keep crashes from the last seven days
                            if (curTime - object.getLong("dim_excep_time") <= 604800000L) {
                                instance.putException(object);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtil.d("wallet_stastics", "崩溃日志本地缓存文件内容为空或者size过大.");
            }
        }
    }


    /**
     * Refills sessions and events from the normal cache file. A null context, a missing file,
     * empty content or content over 409600 bytes loads nothing. Otherwise cacheFileSize is set to
     * the file's byte length before parsing, and entries whose start time is more than seven days
     * old are skipped. Sessions go through putSession, so a session whose start time matches an
     * existing entry replaces that entry.
     */
    public void loadStatData(Context context) {
        String data;
        if (context != null && AdUtil.exists(context, false, "befe5b2c729481d3a0dea6748aaa7d98.json")) {
            data = AdUtil.read(false, context, "befe5b2c729481d3a0dea6748aaa7d98.json");
            // The read limit of 409600 bytes is twice the 204800 bytes that flushNormalCache
            // writes directly.
            if (!(data.equals("") || data.getBytes().length > 409600)) {
                LogUtil.d("wallet_stastics", "从本地加载上次未发送成功的常规日志，loadStatData：  " + data);
                try {
                    this.cacheFileSize = data.getBytes().length;
                    LogUtil.d("wallet_stastics", "load Stat Data:cacheFileSize is:" + this.cacheFileSize);
                    JSONObject cacheObj = QapmJSONObjectInstrument.init(data);
                    LogUtil.d("wallet_stastics", "Load cache:" + data);
                    long curTime = System.currentTimeMillis();
                    JSONArray sessions = cacheObj.getJSONArray("session");
                    for (int i = 0; i < sessions.length(); i++) {
                        JSONObject session = sessions.getJSONObject(i);
                        if (curTime - session.getLong("dim_sess_st_time") <= 604800000L) {
                            instance.putSession(QapmJSONObjectInstrument.toString(session));
                        }
                    }
                    JSONArray events = cacheObj.getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        if (curTime - event.getLong("dim_event_st_time") <= 604800000L) {
                            instance.putEvent(event);
                        }
                    }
                    // A JSON error after some entries were loaded leaves those entries in memory.
                    return;
                } catch (JSONException e) {
                    LogUtil.d("wallet_stastics", "Load stat data error:" + e);
                    return;
                }
            }
            LogUtil.d("wallet_stastics", "常规日志缓存文件为空或者size过大");
        }
    }


    /**
     * Appends under the event lock, without the size check or cache write done by
     * putEventWithFlush; loadStatData uses it to restore events.
     */
    public void putEvent(JSONObject event) {
        synchronized (this.eventArray) {
            int size = this.eventArray.length();
            try {
                this.eventArray.put(size, event);
            } catch (JSONException e) {
                LogUtil.d("wallet_stastics", e.toString());
            }
        }
    }


    /**
     * Builds an event record and appends it only if its serialized size plus cacheFileSize stays
     * within 204800 bytes, then rewrites the normal cache. value1 fills both the label and error
     * fields. Example: cacheFileSize 204500 plus a 400-byte event gives 204900, so the event is
     * dropped; at 204000 it is kept. A JSON error drops the event without writing.
     */
    public void putEventWithFlush(Context context, String eventName, String value1, String value2, long startTime, long duration) {
        JSONObject event = new JSONObject();
        try {
            event.put("dim_event_name", eventName);
            event.put("dim_event_label", value1);
            event.put("dim_event_error", value1);
            event.put("dim_event_value", value2);
            event.put("dim_event_st_time", startTime);
            event.put("dim_event_dur", duration);
            event.put("dim_event_page_st_time", SessionTimer.getInstance().getPageStartTime());
            event.put("dim_event_owner", SafePay.getInstance().encryptProxy(BaiduWallet.getInstance().getPassUid()));
            event.put("dim_event_linked_way", PhoneUtils.getLinkedWay(context));
            // Only an event added while the array is empty carries dim_event_key; this length is
            // read without taking the event lock.
            if (this.eventArray.length() <= 0) {
                event.put("dim_event_key", SafePay.getInstance().getpwProxy());
            }
            int eventSize = QapmJSONObjectInstrument.toString(event).getBytes().length;
            LogUtil.d("wallet_stastics", "putEvent:eventSize is:" + eventSize);
            if (eventSize + this.cacheFileSize > 204800) {
                LogUtil.d("wallet_stastics", "putEvent: size is full!");
                return;
            }
            instance.putEvent(event);
            flushNormalCache(context);
            LogUtil.d("wallet_stastics", "put event:" + QapmJSONObjectInstrument.toString(event));
        } catch (JSONException e) {
            LogUtil.d("wallet_stastics", e.toString());
        }
    }


    /**
     * Appends under the crash lock; there is no size limit or file write here.
     */
    public void putException(JSONObject exception) {
        synchronized (this.exceptionArray) {
            int size = this.exceptionArray.length();
            try {
                this.exceptionArray.put(size, exception);
            } catch (JSONException e) {
                LogUtil.d("wallet_stastics", e.toString());
            }
        }
    }


    /**
     * Merges one serialized session by dim_sess_st_time: each entry with the same start time is
     * replaced in place, otherwise the session is appended. Example: with start times 100 and 200
     * held, a new 200 gives two entries, and a new 300 gives three. "{}" and "" are ignored. When
     * entries exist, a session without dim_sess_st_time throws and leaves the array unchanged.
     */
    public void putSession(String strings) {
        LogUtil.d("wallet_stastics", "putSession " + strings + " to " + this.sessionArray);
        if (!strings.equals("{}") && !strings.equals("")) {
            synchronized (this.sessionLock) {
                try {
                    JSONObject sessionUsed = QapmJSONObjectInstrument.init(strings);
                    JSONArray sessionArrayDummy = new JSONArray();
                    boolean hasEqualSession = false;
                    // replace a session with the same start time, otherwise append
                    for (int i = 0; i < this.sessionArray.length(); i++) {
                        JSONObject session = this.sessionArray.getJSONObject(i);
                        if (session.getLong("dim_sess_st_time") == sessionUsed.getLong("dim_sess_st_time")) {
                            sessionArrayDummy.put(sessionUsed);
                            hasEqualSession = true;
                        } else {
                            sessionArrayDummy.put(session);
                        }
                    }
                    if (!hasEqualSession) {
                        sessionArrayDummy.put(sessionUsed);
                    }
                    this.sessionArray = QapmJSONArrayInstrument.init(QapmJSONArrayInstrument.toString(sessionArrayDummy));
                } catch (JSONException e) {
                    LogUtil.d("wallet_stastics", e.toString());
                }
            }
        }
    }


    /**
     * Measures the session after reparsing, so the size matches the serialized form that would be
     * cached. If the size is over budget, it returns before writing. If parsing throws, the error
     * is logged and the cache is still rewritten.
     */
    public void putSessionWithFlush(Context context, String strings) {
        if (!strings.equals("{}") && !strings.equals("")) {
            try {
                JSONObject last = QapmJSONObjectInstrument.init(strings);
                int addSize = QapmJSONObjectInstrument.toString(last).getBytes().length;
                LogUtil.d("wallet_stastics", "putSession:addSize is:" + addSize);
                if (addSize + this.cacheFileSize > 204800) {
                    LogUtil.d("wallet_stastics", "putSession: size is full!");
                    return;
                }
                instance.putSession(strings);
                LogUtil.d("wallet_stastics", "Load last session:" + last);
            } catch (Exception e) {
                LogUtil.d("wallet_stastics", "putSession()" + e);
            }
            flushNormalCache(context);
        }
    }
}
