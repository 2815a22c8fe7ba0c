/*
 * Plain holder for one audio entry's settings: an id, a url, a target name, a start offset, a loop
 * count with a separate loop-forever flag, and a delay. Each field is read and written only
 * through its own getter and setter pair.
 */
package com.baidu.ar.arplay.component.bean;

public class AudioBean {

    /**
     * String keys named after the fields below; nothing in this class reads them.
     */
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String TARGET = "target";
    public static final String FROM_TIME = "from_time";
    public static final String LOOP = "loop";
    public static final String DELAY = "delay";

    private String id;
    private String url;
    private String targetName;
    private long fromTime;
    private int loop;
    /**
     * Stored apart from loop; no setter here links the two, so code reading this bean has to check
     * both.
     */
    private boolean isLoopForever;
    private float delay;

    public float getDelay() {
        return delay;
    }

    public long getFromTime() {
        return fromTime;
    }

    public String getId() {
        return id;
    }

    public int getLoop() {
        return loop;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoopForever() {
        return isLoopForever;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setLoopForever(boolean loopForever) {
        isLoopForever = loopForever;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
