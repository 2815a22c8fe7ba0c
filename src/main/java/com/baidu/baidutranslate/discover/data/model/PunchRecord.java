/*
 * Holds one punch record: the last punch time, a remark and three flags, with PunchStatus listing
 * the display states. Identity rests only on lastPunchTime, so two records with equal times are
 * equal whatever their remark or flags are.
 */
package com.baidu.baidutranslate.discover.data.model;

public final class PunchRecord {

    public enum PunchStatus {
        PATCH_PUNCH,        // 补卡
        NOT,                // 未打卡
        TODAY_NOT,          // 未打卡(今天)
        PUNCHED,            // 已打卡
        TODAY_PUNCHED,      // 已打卡(今天)
        ABILITY,            // 技能打卡
        TODAY_ABILITY,      // 技能打卡(今天)
        DILIGENT,           // 勤奋打卡
        TODAY_DILIGENT;     // 勤奋打卡(今天)
    }

    // 最新一次打卡的时间点
    private long lastPunchTime;

    // 备注语
    private String remark;

    // 是否补卡
    private boolean patched;

    // 今天是否打卡
    private boolean punchedToday;

    // 是否满勤
    private boolean diligent;

    /**
     * 清空本次打卡的时间
     */
    public final void clearLastPunchTime() {
        // -1 marks the time as cleared; after this, any two cleared records compare equal.
        lastPunchTime = -1;
    }

    public final String getDay() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 标记/标识本次打卡为补卡
     */
    public final void markPatched() {
        this.patched = true;
    }

    public final boolean isLastMonth() {
        return punchedToday;
    }

    public final void setPunchedToday(boolean punchedToday) {
        this.punchedToday = punchedToday;
    }

    public final boolean isNextMonth() {
        return diligent;
    }

    public final void setDiligent(boolean diligent) {
        this.diligent = diligent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PunchRecord)) {
            return false;
        }
        return lastPunchTime == ((PunchRecord) obj).lastPunchTime;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit time into an int the same way Long.hashCode does; for example -1 gives
        // 0, because the XOR clears the low half and the cast drops the high half.
        return (int) (lastPunchTime ^ (lastPunchTime >>> 32));
    }
}
