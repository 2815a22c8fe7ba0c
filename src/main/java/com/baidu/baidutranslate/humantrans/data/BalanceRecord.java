/*
 * Mutable record of one balance entry whose natural order puts newer timestamps first, so sorting
 * a list of records brings the latest to the front. Apart from the timestamp it only carries plain
 * fields, set and read through accessors with no checks.
 */
package com.baidu.baidutranslate.humantrans.data;

/**
 * 播币余额消费记录
 */
public final class BalanceRecord implements Comparable {
    // 按时间戳倒序排列
    @Override
    public final int compareTo(Object o) {
        // The raw Comparable accepts any Object, so comparing with anything other than a
        // BalanceRecord throws ClassCastException at this cast.
        long otherTimestamp = ((BalanceRecord) o).timestamp;
        long myTimestamp = this.timestamp;
        // A larger timestamp sorts earlier. For example, this=100 and other=200 returns 1, placing
        // this record after the other. Branches are used instead of subtraction, so the long
        // difference never has to fit an int.
        if (myTimestamp < otherTimestamp) {
            return 1;
        } else if (myTimestamp == otherTimestamp) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Defaults to -1 rather than 0 until setPosition is called.
     */
    private int position = -1;

    public final int getPosition() {
        return position;
    }

    public final void setPosition(final int position) {
        this.position = position;
    }

    private long timestamp;

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    private int status;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    private int size;

    public final int getSize() {
        return size;
    }

    public final void setSize(final int size) {
        this.size = size;
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(final int count) {
        this.count = count;
    }

    private int total;

    public final int getTotal() {
        return total;
    }

    public final void setTotal(final int total) {
        this.total = total;
    }

    private String content;

    public final String getContent() {
        return content;
    }

    public final void setContent(final String content) {
        this.content = content;
    }

    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
