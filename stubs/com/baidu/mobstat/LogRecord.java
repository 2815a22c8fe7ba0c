// Stand-in for the analytics SDK's stored record: row id, time and content of one logged entry.
package com.baidu.mobstat;

public final class LogRecord {

    private final long id;
    private final String time;
    private final String content;

    public LogRecord(long id, String time, String content) {
        this.id = id;
        this.time = time;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
