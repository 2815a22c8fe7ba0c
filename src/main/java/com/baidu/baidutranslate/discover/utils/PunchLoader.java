/*
 * Fetches one month's check-in records from the server and pushes them into a pager page's month
 * view. The constructor sends the request at once. The callback drops replies whose key differs
 * from the one requested, parses the JSON with parseResponse, turns the records into PunchItem
 * entries with buildPunchDays and hands the set to setDecors. Request errors are ignored, and a
 * failure in parseResponse ends the chain without touching the view.
 */
package com.baidu.baidutranslate.discover.utils;

import android.text.TextUtils;

import com.baidu.baidutranslate.discover.adapter.CalendarPagerAdapter.PageHolder;
import com.baidu.baidutranslate.discover.data.model.PunchBanner;
import com.baidu.baidutranslate.discover.data.model.PunchItem;
import com.baidu.baidutranslate.discover.data.model.PunchRecord;
import com.baidu.baidutranslate.discover.data.model.PunchSummary;
import com.baidu.baidutranslate.discover.data.parser.CheckInParser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

final class PunchLoader {

    private PageHolder pageHolder;

    PunchLoader(String key, PageHolder holder) {
        // With no holder, no month view or an empty key, no request is made and pageHolder stays
        // null.
        if (holder == null) {
            return;
        }

        if (holder.monthView == null
                || TextUtils.isEmpty(key)) {
            return;
        }
        pageHolder = holder;
        DiscoverApi.getReadCalendar(holder.monthView.getContext(), key, new DecorManager.DecorCallback() {
            @Override
            public void onResult(String result, String requestKey) {
                String resultKey = requestKey;
                // Replies for a different year-month key are ignored.
                if (!key.equals(resultKey)) {
                    return;
                }
                // Reads the field instead of the constructor argument and checks the month view
                // again at reply time.
                PageHolder holder = pageHolder;
                if (holder == null || holder.monthView == null) {
                    return;
                }
                PunchBanner banner;
                banner = parseResponse(result);
                if (banner == null || banner.summary == null) {
                    return;
                }
                Set<PunchItem> punchDays = buildPunchDays(banner);
                // buildPunchDays can return null, and that null is passed straight to setDecors.
                holder.monthView.setDecors(punchDays);
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Returns null when there are no records, when either date is missing, or when parsing or date
     * conversion throws; the dates arrive as seconds.
     */
    private static Set<PunchItem> buildPunchDays(final PunchBanner banner) {
        if (banner == null
                || banner.summary == null
                || banner.summary.records == null
                || banner.summary.records.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(banner.searchDate)
                || TextUtils.isEmpty(banner.currentDate)) {
            return null;
        }
        try {
            long searchTime = Long.parseLong(banner.searchDate);
            searchTime *= 1000; // second to milliseconds
            long currentTime = Long.parseLong(banner.currentDate);
            currentTime *= 1000;
            int[] currentYMD = CalendarUtils.millisToYearMonthDay(currentTime);
            int[] searchYMD = CalendarUtils.millisToYearMonthDay(searchTime);
            // Today's state is shown only when the searched month is the current month, compared
            // by year and month.
            boolean showTodayPunch = currentYMD[0] == searchYMD[0] && currentYMD[1] == searchYMD[1];
            boolean currentDayPunch = false;
            Set<PunchItem> punchDays = new HashSet<>();
            for (PunchSummary.PunchNotice notice : banner.summary.records) {
                if (showTodayPunch && !TextUtils.isEmpty(notice.day)
                        && notice.day.equals(String.valueOf(currentYMD[2]))) {
                    currentDayPunch = true;
                }
                PunchItem item = new PunchItem();
                // Each label joins the searched year and month with the record's day, separated by
                // hyphens.
                item.label = searchYMD[0] + "-" + searchYMD[1] + "-" + notice.day;
                // Types 1 and 3, or type 2 with status 1, count as punched, and they become
                // TODAY_PUNCHED when the label matches today's date; every other record becomes
                // PATCH_PUNCH.
                if ("1".equals(notice.type)
                        || "3".equals(notice.type)
                        || ("2".equals(notice.type) && "1".equals(notice.status))) {
                    if (isTodayPunched(banner, item)) {
                        item.status = PunchRecord.PunchStatus.TODAY_PUNCHED;
                    } else {
                        item.status = PunchRecord.PunchStatus.PUNCHED;
                    }
                } else {
                    item.status = PunchRecord.PunchStatus.PATCH_PUNCH;
                }
                punchDays.add(item);
            }
            // When the current month has no record for today, an extra TODAY_NOT item with today's
            // date is added.
            if (showTodayPunch && !currentDayPunch) {
                PunchItem item = new PunchItem();
                item.label = searchYMD[0] + "-" + searchYMD[1] + "-" + currentYMD[2];
                item.status = PunchRecord.PunchStatus.TODAY_NOT;
                punchDays.add(item);
            }
            return punchDays;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits the label on hyphens and compares each part as a string with today's year, month and
     * day. A label with fewer than three parts, or a current date that cannot be parsed, gives
     * false.
     */
    private static boolean isTodayPunched(final PunchBanner banner, final PunchItem item) {
        if (banner == null
                || TextUtils.isEmpty(banner.currentDate)
                || TextUtils.isEmpty(item.label)) {
            return false;
        }
        try {
            long millis = Long.parseLong(banner.currentDate);
            millis *= 1000;
            int[] year_month_day = CalendarUtils.millisToYearMonthDay(millis);
            String[] split = item.label.split("-");
            if (split.length < 3) {
                return false;
            }
            return split[0].equals(String.valueOf(year_month_day[0]))
                    && split[1].equals(String.valueOf(year_month_day[1]))
                    && split[2].equals(String.valueOf(year_month_day[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static PunchBanner parseResponse(String data) {
        PunchBanner item = null;
        try {
            item = new PunchBanner();
            JSONObject root = new JSONObject(data);
            // A missing errno reads as -1, so parsing goes on only when errno is an explicit 0.
            int status = root.optInt("errno", -1);
            if (status != 0) {
                return null;
            }
            String currentTime = root.optString("currntdate");
            String searchTime = root.optString("searchdate");
            item.currentDate = currentTime;
            item.searchDate = searchTime;
            // The summary comes from the data object; when that object is absent, optJSONObject
            // hands CheckInParser a null.
            item.summary = CheckInParser.parseCheckIn(root.optJSONObject("data"));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
