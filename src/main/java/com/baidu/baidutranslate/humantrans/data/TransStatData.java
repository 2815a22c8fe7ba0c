/*
 * Carries a translator's performance figures: level, word, character and line counts, a start and
 * end time, a charge type, start and end timestamps in milliseconds, and a total call duration.
 * Every field is a primitive with a getter and setter, so unset values read as 0. No method
 * validates a field or derives one from another.
 */
package com.baidu.baidutranslate.humantrans.data;

/**
 * <p>
 *     翻译人绩效数据
 * </p>
 */
public final class TransStatData {
    /**
     * 等级
     */
    private int level;
    /**
     * 单词数量
     */
    private int wordCount;
    /**
     * 字符数量
     */
    private int charCount;
    /**
     * 行数
     */
    private int lineCount;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 截止时间
     */
    private long endTime;
    /**
     * 计费类型
     */
    private int chargeType;
    /**
     * 开始、截止时间戳（毫秒）
     */
    private long startTimestamp;
    /**
     * Pairs with startTimestamp under the comment above. Nothing checks that endTimestamp is at
     * least startTimestamp.
     */
    private long endTimestamp;
    /**
     * 通话总时长（秒）
     */
    private int totalDuration;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getWordCount() {
        return wordCount;
    }

    public final void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public final int getCharCount() {
        return charCount;
    }

    public final void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    public final int getLineCount() {
        return lineCount;
    }

    public final void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * startTime and endTime are separate from the millisecond timestamps, so setting one pair
     * leaves the other pair unchanged.
     */
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final int getChargeType() {
        return chargeType;
    }

    public final void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public final long getStartTimestamp() {
        return startTimestamp;
    }

    public final void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public final long getEndTimestamp() {
        return endTimestamp;
    }

    public final void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public final int getTotalDuration() {
        return totalDuration;
    }

    /**
     * totalDuration is an int, so it holds at most 2147483647 seconds, and it is not computed from
     * the timestamps.
     */
    public final void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
