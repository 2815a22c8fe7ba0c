/*
 * Holds one status node's name, count, timestamp, enabled flag, priority and state. Every field is
 * set freely through a setter except state.
 */
package com.baidu.baidutranslate.humantrans.data;

/**
 * <p>
 *     节点状态数据
 * </p>
 */
public final class StatusData {
    /**
     * 状态名称
     */
    private String name;
    /**
     * 进度条
     */
    private int count;
    /**
     * 时间戳
     */
    private long timestamp;
    /**
     * 是否可用
     */
    private boolean enabled;
    /**
     * 活动优先级
     */
    private int priority;
    /**
     * 活动状态
     */
    private int state;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * enabled starts false and changes only through this setter.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getState() {
        return state;
    }

    /**
     * This is the only write to state. Because state starts at 0, getState returns 0 until
     * activate runs and 1 afterwards. A second call leaves it at 1, and nothing here resets it to
     * 0.
     */
    public final void activate() {
        state = 1;
    }
}
