/*
 * Builds and caches 6 by 7 grids of PunchRecord objects for one month of a calendar.
 * buildMonthGrid lays out day labels with Sunday in column 0, prefixing trailing days of the
 * previous month with "L" and leading days of the next month with "N". buildMonthData turns each
 * label into a record, setting flags from the prefix and marking plain weekend days. getMonthData
 * serves grids from a static cache keyed by year, then month, and every helper clears and resets
 * the one shared Calendar field before reading it.
 */
package com.baidu.baidutranslate.discover.utils;

import android.text.TextUtils;

import com.baidu.baidutranslate.discover.data.model.PunchRecord;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CalendarHelper {

    private static CalendarHelper instance;

    /**
     * Year to month to grid; nothing in this class removes entries, so a built grid is kept for
     * the life of the class.
     */
    private static final HashMap<Integer, HashMap<Integer, PunchRecord[][]>> CACHE = new HashMap<>();

    private Calendar calendar;

    private CalendarHelper() {
        calendar = Calendar.getInstance();
    }

    public static CalendarHelper getInstance() {
        if (instance == null) {
            instance = new CalendarHelper();
        }
        return instance;
    }

    /**
     * Builds and stores a grid only on the first request for a year and month. Later calls return
     * that same array, so changes a caller makes to its records are seen by every later caller.
     */
    public PunchRecord[][] getMonthData(int year, int month) {
        HashMap<Integer, PunchRecord[][]> months = CACHE.get(year);
        if (months == null || months.isEmpty()) {
            if (months == null) {
                months = new HashMap<>();
            }
            PunchRecord[][] grid = buildMonthData(year, month);
            months.put(month, grid);
            CACHE.put(year, months);
            return grid;
        } else {
            PunchRecord[][] grid = months.get(month);
            if (grid != null) {
                return grid;
            } else {
                grid = buildMonthData(year, month);
                months.put(month, grid);
                return grid;
            }
        }
    }

    private PunchRecord[][] buildMonthData(int year, int month) {
        PunchRecord[][] grid = new PunchRecord[6][7];
        String[][] dates = buildMonthGrid(year, month);
        PunchRecord bean;
        String label;
        String cleanLabel;
        for (int row = 0; row < grid.length; row++) {
            for (int column = 0; column < grid[row].length; column++) {
                bean = new PunchRecord();
                label = dates[row][column];
                // Cells from the previous month get punchedToday true and diligent false, and
                // cells from the next month get the reverse. Current-month cells get both false,
                // and the prefix is stripped before the label becomes the remark.
                if (label.contains("L")) {
                    cleanLabel = label.replace("L", "");
                    bean.setPunchedToday(true);
                    bean.setDiligent(false);
                } else if (label.contains("N")) {
                    cleanLabel = label.replace("N", "");
                    bean.setPunchedToday(false);
                    bean.setDiligent(true);
                } else {
                    bean.setPunchedToday(false);
                    bean.setDiligent(false);
                    cleanLabel = label;
                }
                bean.setRemark(cleanLabel);
                // Only unprefixed, non-empty labels can be marked patched, and only when that day
                // number is a Saturday or Sunday of the month; the weekend set is rebuilt for each
                // such cell.
                if (!TextUtils.isEmpty(cleanLabel) && cleanLabel.equals(label)
                        && getWeekendDays(year, month).contains(cleanLabel)) {
                    bean.markPatched();
                }
                if (!TextUtils.isEmpty(cleanLabel)) {
                    calendar.clear();
                    calendar.set(year, month, Integer.parseInt(cleanLabel));
                } else {
                    // Empty labels, which fill any cells after the next month's days, get their
                    // last punch time cleared.
                    bean.clearLastPunchTime();
                }
                grid[row][column] = bean;
            }
        }
        return grid;
    }

    /**
     * Treats month as 1-based, so it starts on day 1 of month - 1 in Calendar's zero-based
     * numbering. It steps one day at a time until the month changes, keeping the day numbers of
     * Saturdays and Sundays as strings.
     */
    private Set<String> getWeekendDays(int year, int month) {
        Set<String> days = new HashSet<>();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int dayOfWeek;
        int currentMonth;
        do {
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
                days.add(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            currentMonth = calendar.get(Calendar.MONTH);
        } while (currentMonth == month - 1);
        return days;
    }

    /**
     * Builds 6 x 7 day labels for the month; days of the previous month are
     * prefixed with "L", days of the next month with "N".
     */
    private String[][] buildMonthGrid(int year, int month) {
        String[][] dateArray = new String[6][7];

        calendar.clear();
        // first day of the requested month
        calendar.set(year, month - 1, 1);

        // the previous month, wrapping into the previous year for January
        int preMonth = month - 1;

        int preMonthYear;

        if (month == 1) {
            preMonthYear = year - 1;
            preMonth = 12;
        } else {
            preMonthYear = year;
        }

        // get day count for current month
        int currentMonthDays = getMonthDays(year, month);
        // get day count for pre month
        int pre_lastDay = getMonthDays(preMonthYear, preMonth);
        // get the first day index
        int firstDayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // cells taken by the previous month's tail and the current month
        int spareBox = currentMonthDays + firstDayIndex;
        // cells left for the next month
        int spareBox_Nex = 0;
        // Picks the smallest row count from 4 to 6 that fits the leading days plus the month. For
        // a 31-day month starting on Wednesday, firstDayIndex is 3 and spareBox is 34, so 28 - 34
        // is negative and 35 - 34 leaves 1 cell for the next month.
        for (int i = 4; i <= 6; i++) {
            spareBox_Nex = i * 7 - spareBox;
            if (spareBox_Nex >= 0) {
                break;
            }
        }

        // day of the current month in the first cell; zero or less for previous month days
        int dayIndex = -firstDayIndex + 1;
        for (int j = 0; j < dateArray.length; j++) {
            for (int k = 0; k < 7; k++) {
                dateArray[j][k] = "";
                // With firstDayIndex 3 and a 30-day previous month, dayIndex starts at -2, so row
                // 0 reads L28, L29, L30, then 1 to 4.
                if (j == 0) {
                    if (k < firstDayIndex) {
                        dateArray[j][k] = "L" + (pre_lastDay + dayIndex) + "";
                        dayIndex++;
                    } else {
                        dateArray[j][k] = (dayIndex) + "";
                        dayIndex++;
                    }
                } else {
                    // Past the month's end, spareBox_Nex cells get N1, N2 and so on, and cells
                    // after those stay empty; in a five-row month, row 5 is left blank.
                    if (dayIndex <= currentMonthDays) {
                        dateArray[j][k] = (dayIndex) + "";
                    } else if (dayIndex <= currentMonthDays + spareBox_Nex) {
                        dateArray[j][k] = "N" + (dayIndex - currentMonthDays)
                                + "";
                    }
                    dayIndex++;
                }
            }
        }
        return dateArray;
    }

    /**
     * 计算月份总天数
     */
    private static int getMonthDays(int year, int month) {
        // Month is 1-based, and any value outside 1 to 12 yields -1.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (isLeapYear(year)) {
                    return 29;
                } else {
                    return 28;
                }
        }
        return -1;
    }

    /**
     * 判断是否为闰年
     */
    private static boolean isLeapYear(int year) {
        // && binds tighter than ||, so century years are leap only when divisible by 400.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }
}
