/*
 * Converts between calendar page offsets, year and 1-based month pairs, epoch milliseconds, and
 * locale-formatted month text for the check-in calendar. Page math always works on a clone of
 * startCalendar, so these helpers leave the shared start month unchanged. Text helpers take their
 * locale from the Context's configuration and fall back to the default locale.
 */
package com.baidu.baidutranslate.discover.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 打卡日历的日期换算。月份均从 1 开始；日历的页码从 startCalendar 所在月份起算。
 */
public final class CalendarUtils {

    /** 日历第一页所在月份，默认 2019 年 1 月 */
    public static final Calendar startCalendar = Calendar.getInstance();
    /** 日历最后一页所在月份 */
    public static final Calendar monthCalendar = Calendar.getInstance();

    static {
        // clear() zeroes the time fields, so the first page starts at midnight of its first day in
        // the default time zone.
        startCalendar.clear();
        startCalendar.set(2019, Calendar.JANUARY, 1);
    }

    private CalendarUtils() {
    }

    private static Calendar monthOfOffset(int offset) {
        // Cloning keeps adding months from moving the shared start. Day 1 keeps Calendar.add from
        // clamping the day; for example, offset 14 from a January start gives March of the
        // following year.
        Calendar calendar = (Calendar) startCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return calendar;
    }

    public static int getYearOfOffset(int offset) {
        return monthOfOffset(offset).get(Calendar.YEAR);
    }

    public static int getMonthOfOffset(int offset) {
        return monthOfOffset(offset).get(Calendar.MONTH) + 1;
    }

    /**
     * 某年某月距离第一页的页数
     */
    public static int getMonthOffset(int year, int month) {
        // Inverse of the offset getters. With the January start, March of the start year gives 2
        // and January of the next year gives 12; months before the start give negative offsets.
        return (year - startCalendar.get(Calendar.YEAR)) * 12 + (month - 1 - startCalendar.get(Calendar.MONTH));
    }

    /**
     * 某年某月第一天零点的毫秒数
     */
    public static long getMonthStartMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month argument is 1-based while Calendar months are 0-based, hence month - 1; the
        // cleared time fields make the result midnight.
        calendar.set(year, month - 1, 1);
        return calendar.getTimeInMillis();
    }

    public static int previousMonth(int month) {
        // Wraps around: 1 gives 12, and so does any value below 1.
        return month <= 1 ? 12 : month - 1;
    }

    public static int nextMonth(int month) {
        return month >= 12 ? 1 : month + 1;
    }

    /**
     * 月份简称，如 "3月"、"Mar"
     */
    public static String getMonthName(Context context, int month) {
        if (month < 1 || month > 12) {
            // Guards the month - 1 array index below.
            return "";
        }
        return new DateFormatSymbols(locale(context)).getShortMonths()[month - 1];
    }

    /**
     * 年月文字，如 "2019年3月"、"Mar 2019"
     */
    public static String getYearMonthText(Context context, int year, int month) {
        Locale locale = locale(context);
        // The yMMM skeleton lets the locale choose the order of year and short month.
        String pattern = DateFormat.getBestDateTimePattern(locale, "yMMM");
        return new SimpleDateFormat(pattern, locale).format(getMonthStartMillis(year, month));
    }

    /**
     * 按月请求打卡记录时使用的 key，如 "2019-03"；月份不合法时为空
     */
    public static String formatYearMonth(int year, int month) {
        if (year <= 0 || month < 1 || month > 12) {
            return "";
        }
        // Locale.US keeps the digits ASCII whatever the device locale; month 3 is padded to 03.
        return String.format(Locale.US, "%04d-%02d", year, month);
    }

    /**
     * 毫秒数换算为 {年, 月, 日}
     */
    public static int[] millisToYearMonthDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Uses the default time zone and returns the month 1-based.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * 当前界面语言，如 "zh"、"en"
     */
    public static String getAppLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static Locale locale(Context context) {
        if (context != null && context.getResources() != null) {
            return context.getResources().getConfiguration().locale;
        }
        return Locale.getDefault();
    }
}
