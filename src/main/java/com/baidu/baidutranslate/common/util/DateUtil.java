/*
 * Static date and time helpers built on Calendar and SimpleDateFormat. They format the current
 * moment or a millisecond timestamp with a caller's pattern, compare two instants by calendar day,
 * render a seconds timestamp as localized relative text, and turn a millisecond duration into
 * mm:ss. getFormattedNow relies on isBeforeCutoff to reject device clocks set earlier than a fixed
 * date. The class keeps no state; a SimpleDateFormat passed to formatNow or formatTime is used as
 * given.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;

import com.baidu.baidutranslate.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    /**
     * 格式化当前时间
     * @param sdf 时间格式
     * @return 格式化的时间字符串
     */
    public static String formatNow(SimpleDateFormat sdf) {
        Date d = new Date(System.currentTimeMillis());
        return sdf.format(d);
    }

    /**
     * 判断时间是否在同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both instants are read in the default time zone, so they match only when local year,
        // month and day-of-month are equal; 23:59 and 00:01 of the next day differ although two
        // minutes apart.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取格式化的当前系统时间，早于2015-04-21时返回null
     */
    public static String getFormattedNow() {
        Calendar currentTime = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The check runs before formatting, so a clock earlier than the cutoff yields null instead
        // of a timestamp string.
        if (isBeforeCutoff(currentTime)) {
            return null;
        }
        return sdf.format(currentTime.getTime());
    }

    /**
     * Parses the fixed cutoff as midnight in the default time zone and returns true when the
     * current instant is earlier. A parse failure also returns true, so getFormattedNow then gives
     * null.
     */
    private static boolean isBeforeCutoff(Calendar currentTime) {
        // 比较时间
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String cutoffDate = "2015-04-21";
        try {
            Date cutoffDateObj = dateSdf.parse(cutoffDate);
            long currentTimestamp = currentTime.getTime().getTime();
            long cutoffTimestamp = cutoffDateObj.getTime();
            if (currentTimestamp < cutoffTimestamp) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * 格式化时间戳
     *
     * @param time 时间戳，毫秒.
     * @param sdf  SimpleDateFormat对象
     */
    public static String formatTime(long time, SimpleDateFormat sdf) {
        Date d;
        d = new Date(time);
        return sdf.format(d);
    }

    /**
     * @return 当前年，格式为yyyy，如：2014
     */
    public static String getCurrentYear() {
        Calendar c = Calendar.getInstance();
        return String.valueOf(c.get(Calendar.YEAR));
    }

    /**
     * <1分： 刚刚
     * <60分： x分钟前
     * <1天： x小时前
     * 同年：MM-dd，否则yyyy-MM-dd
     *
     * @param context 上下文
     * @param when   秒(10位数)
     */
    public static String formatRelativeTime(Context context, String when) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            SimpleDateFormat sameYearFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

            // when holds whole seconds and is scaled to milliseconds; a non-numeric string throws
            // here, and the catch returns null.
            long timeInMillis = Long.valueOf(when) * 1000;

            long now = System.currentTimeMillis();
            // A timestamp at or after now gets a full yyyy-MM-dd date rather than relative text.
            if (now <= timeInMillis) {
                return format.format(new Date(timeInMillis));
            } else {
                long subtractTime = now - timeInMillis;
                if (subtractTime < 60 * 60 * 1000) {
                    // The gap is under one hour here, so it fits in an int. 150,000 ms gives
                    // 150000/1000/60 = 2 minutes, and anything under 60,000 ms gives 0, shown as
                    // the just_now string.
                    int minutes = (int) subtractTime / 1000 / 60;
                    return minutes == 0 ? context.getResources().getString(R.string.just_now) :
                            context.getResources().getString(R.string.minutes_interval, String.valueOf(minutes));
                } else if (subtractTime < 24 * 60 * 60 * 1000) {
                    // Integer division truncates: a gap of 7,300,000 ms gives 7,300,000/3,600,000
                    // = 2 hours.
                    int hours = (int) subtractTime / 60 / 60 / 1000;
                    return context.getResources().getString(R.string.hours_interval, String.valueOf(hours));
                } else {
                    // 比较年份，相同则返回MM-dd，不同则返回yyyy-MM-dd
                    Calendar cSend = Calendar.getInstance();
                    cSend.setTimeInMillis(timeInMillis);

                    Calendar cNow = Calendar.getInstance();
                    cNow.setTimeInMillis(now);

                    // Gaps of a day or more fall back to a date, which drops the year when it
                    // matches the current year in the default time zone.
                    if (cSend.get(Calendar.YEAR) == cNow.get(Calendar.YEAR)) {
                        return sameYearFormat.format(new Date(timeInMillis));
                    } else {
                        return format.format(new Date(timeInMillis));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将毫秒时长转化为mm:ss格式的时间
     */
    public static String formatDuration(int duration) {
        // Negative durations clamp to zero and sub-second remainders are dropped. 125,400 ms gives
        // 125 s, which is 2 minutes and 5 seconds, shown as 02:05.
        int totalSecond = Math.max(0, duration / 1000);
        int minute = totalSecond / 60;
        int second = totalSecond % 60;

        // Only values below 10 get a leading zero, so minutes are not capped: 6,000,000 ms gives
        // 100:00.
        String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String secondStr = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);

        return minuteStr + ":" + secondStr;
    }

}
