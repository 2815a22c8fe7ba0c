/*
 * Holds what one calendar day shows: its display text and flags for patch punch, punched and
 * mastered. Equality and hash code use only the timestamp, so two instances for the same timestamp
 * match in sets and maps whatever their flags or text.
 */
package com.baidu.baidutranslate.daily.data;

/**
 * 日历中每一天的数据
 */
public class CalendarDayData {

    public enum PunchType{
        PATCH_PUNCH, // 补签
        NOT, // 漏打卡
        TODAY_NOT, // 未打卡
        PUNCHED, // 已打卡
        TODAY_PUNCHED, // 已打卡（今天）
        ABILITY, // 掌握
        TODAY_ABILITY, // 已掌握（今天）
        DILIGENT, // 满勤
        TODAY_DILIGENT // 满勤（今天）
    }

    /**
     * Only input to equals and hashCode; it can be set but has no getter.
     */
    private long timestamp;
    /** 日历中每一天的显示字符 */
    private String dayText;
    /** 当天是否补签 */
    private boolean patchPunch;
    /** 当天是否已打卡  */
    private boolean punched;
    /** 当天是否掌握 */
    private boolean ability;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDayText() {
        return dayText;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    public void setPatchPunch(boolean patchPunch) {
        this.patchPunch = patchPunch;
    }

    public boolean isPunched() {
        return punched;
    }

    public void setPunched(boolean punched) {
        this.punched = punched;
    }

    public boolean isAbility() {
        return ability;
    }

    public void setAbility(boolean ability) {
        this.ability = ability;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDayData)) {
            return false;
        }
        CalendarDayData data = (CalendarDayData) o;
        return timestamp == data.timestamp;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by XORing the high half into the low half; for
        // example, 0x100000001 gives 1 ^ 1 = 0.
        return (int) (timestamp ^ (timestamp >>> 32));
    }
}
