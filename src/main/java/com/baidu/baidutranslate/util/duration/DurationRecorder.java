/*
 * Tracks how long pages are open and reports the time through StatsReporter. A fixed table maps
 * page classes to report keys. Pages that share a key share one open counter, so timing starts
 * when the counter goes from 0 to 1 and the time is reported when it drops from 1 back to 0. All
 * state lives in one lazily created instance, and every start needs a matching stop for the same
 * page.
 */
package com.baidu.baidutranslate.util.duration;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.reading.dailyreading.punchscore.PunchReadingScoreFragment;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.rp.lib.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 时长记录器
 * 
 */
final class DurationRecorder {
    /** 单例持有 */
    private static DurationRecorder instance;

    /** 对应业务的所有发起页面的打开次数 */
    private Map<String, Integer> openCounts;
    /** 对应业务的所有发起页面的开始时间 */
    private Map<String, Long> startTimes;
    /** 对应页面的定时打点标识key */
    private Map<Class<?>, String> pageKeys;

    /**
     * 私有构造函数
     */
    private DurationRecorder() {
        openCounts = new HashMap<String, Integer>();
        startTimes = new HashMap<String, Long>();
        pageKeys = new HashMap<Class<?>, String>();

        // Lookup uses the exact runtime class, so a subclass of these pages gets no key. The two
        // reading pages share one key, so one timer runs across both.
        pageKeys.put(PunchReadingActivity.class, "dailyread_duration");
        pageKeys.put(PunchReadingScoreFragment.class, "dailyread_duration");
        pageKeys.put(DailyPicksDetailFragment.class, "web_duration");
    }

    /**
     * 获得单例实例
     * 
     * @return 实例对象
     */
    static synchronized DurationRecorder getInstance() {
        if (instance == null) {
            instance = new DurationRecorder();
        }
        return instance;
    }

    /**
     * 处理页面开始
     * 
     * @param context Context对象
     */
    final void onPageStart(Context context) {
        // A context whose class is not in the table is ignored and never touches the counters.
        String key = getPageKey(context);
        if (key == null) {
            return;
        }

        // 计数器累加
        updateCount(context, key, getOpenCount(key) + 1);
    }

    /**
     * 处理页面停止
     * 
     * @param context Context对象
     */
    final void onPageStop(Context context) {
        String key = getPageKey(context);
        if (key == null) {
            return;
        }

        // 计数器递减
        updateCount(context, key, getOpenCount(key) - 1);
    }

    /**
     * 取得页面打开次数
     * 
     * @param key 业务标识key
     * @return 打开次数
     */
    private int getOpenCount(String key) {
        // A key never seen before counts as 0 open pages.
        Integer count = openCounts.get(key);
        return count == null ? 0 : count;
    }

    /**
     * 更新计数
     * 
     * @param context Context对象
     * @param key 计数key
     * @param newCount 新计数
     */
    private void updateCount(Context context, String key, int newCount) {
        // Example: open the reading activity (0 to 1, start time stored), then its score page (1
        // to 2), then close the activity (2 to 1) and the score page (1 to 0). One duration
        // covering the whole span is reported.
        int oldCount = getOpenCount(key);
        // 0-->1，即做了开始统计
        if (oldCount == 0 && newCount == 1) {
            startTimes.put(key, System.currentTimeMillis());
        }
        // 1-->0，即已结束统计
        else if (oldCount == 1 && newCount == 0) {
            // If the count reaches 0 with no stored start time, the event is logged and dropped
            // instead of being reported.
            Long startTime = startTimes.get(key);
            if (startTime == null) {
                Logger.logWarn("没有记录开始时间，仅记录了结束时间，丢弃该数据：" + key);
            } else {
                // 页面存在的时长，即持续时间
                long duration = System.currentTimeMillis() - startTime;

                // 上报
                Map<String, ?> extras = getExtras(context);
                StatsReporter.reportDuration(context, key, duration, extras);

                Logger.logInfo("打点页面：" + key + " 时长：" + duration + " Extras: " + extras);
            }
        }

        // 负数的话不记录
        if (newCount >= 0) {
            // A stop with no matching start would give -1. That value is not stored, so the count
            // stays 0 and the next start begins timing again.
            openCounts.put(key, newCount);
        }
    }

    /**
     * 根据Context对象获取对应的打点key
     * 
     * @param context Context对象
     * @return 返回key
     */
    private String getPageKey(Context context) {
        if (context instanceof IOCFragmentActivity) {
            // For fragment hosts the key comes from the page shown at that moment, not from the
            // activity. With no current page the method returns null.
            PageFragment pageFragment = ((IOCFragmentActivity) context).getCurrentPage();
            if (pageFragment != null) {
                return pageKeys.get(pageFragment.getClass());
            }
        } else {
            return pageKeys.get(context.getClass());
        }
        return null;
    }

    /**
     * 获取打点数据的额外信息
     * 
     * @param context Context对象
     * @return 返回获取到的额外信息，无则返回空
     */
    private static Map<String, ?> getExtras(Context context) {
        // Extras are read when the count reaches 0, so they describe whichever page is current at
        // that stop.
        if (context instanceof IOCFragmentActivity) {
            return extrasFor(((IOCFragmentActivity) context).getCurrentPage());
        }
        return null;
    }

    /**
     * 获取页面的额外信息
     * 
     * @param page 页面
     * @return 获取到的额外信息，无则返回空
     */
    private static Map<String, ?> extrasFor(PageFragment page) {
        Map<String, Object> extras = new HashMap<String, Object>();
        if (page instanceof DailyPicksDetailFragment) {
            Long picksId = ((DailyPicksDetailFragment) page).getPicksId();
            if (picksId != null) {
                extras.put("passage_id", picksId); // 每日推荐id
            }
        }
        // Only a daily-picks detail page with a non-null id adds passage_id. Any other page gives
        // an empty map, which is returned as null.
        return extras.isEmpty() ? null : extras;
    }
}
