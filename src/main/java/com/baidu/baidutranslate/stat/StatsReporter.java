/*
 * Records stats events in local storage instead of sending them. Each call fills a record entity
 * and saves it through TranslateRecordStore, reusing the record fields for the event name, a day
 * string, times and the properties as JSON text. Plain events go into translate records and timed
 * events into favorite records. init hands the application context to StatsUploader, which sends
 * the stored records.
 */
package com.baidu.baidutranslate.stat;

import android.content.Context;

import com.baidu.baidutranslate.cache.TranslateRecordStore;
import com.baidu.baidutranslate.entity.FavoriteRecord;
import com.baidu.baidutranslate.entity.TranslateRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计数据上报工具
 */
public final class StatsReporter {

    /**
     * 上报数据时间
     */
    public static void reportDuration(Context context, String type, long startTime,
                                      Map<String, ?> properties) {
        // The event type goes in sourceText and the end day in targetText. createTime holds the
        // elapsed milliseconds, not a timestamp: a start of 1000 and an end of 4000 store 3000.
        // updateTime holds the end time.
        FavoriteRecord record = new FavoriteRecord();
        record.setSourceText(type);
        long endTime = System.currentTimeMillis();
        record.setTargetText(formatDate(endTime));
        record.setCreateTime(endTime - startTime);
        record.setUpdateTime(endTime);
        // Properties are stored as JSON text in the language field. A null map stores null, which
        // the uploader skips when merging.
        JSONObject object = properties == null ? null : new JSONObject(properties);
        record.setLanguage(object == null ? null : object.toString());
        TranslateRecordStore.saveFavorite(context, record);
    }

    /**
     * 上报事件数据
     * @param eventName 事件名称
     * @param properties 自定义属性
     */
    public static void reportEvent(Context context, String eventName,
            Map<String, ?> properties) {
        TranslateRecord record = new TranslateRecord();
        record.setSourceText(eventName);
        long currentTime = System.currentTimeMillis();
        record.setCreateTime(currentTime);
        // Stores the day of the event as yyyy-MM-dd in the device's default time zone, for example
        // 2000-01-31.
        record.setTargetText(formatDate(currentTime));
        JSONObject object = properties == null ? null : new JSONObject(properties);
        record.setLanguage(object == null ? null : object.toString());
        TranslateRecordStore.saveRecord(context, record);
    }

    /**
     * 上报事件数据
     * @param eventName 事件名称
     */
    public static void reportEvent(Context context, String eventName) {
        reportEvent(context, eventName, null);
    }

    /**
     * 格式化日期
     * @param time 毫秒
     */
    private static String formatDate(long time) {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe to
        // share.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(new Date(time));
    }

    /**
     * 初始化统计数据工具
     */
    public static void init(Context context) {
        // Passes the application context so the upload thread does not hold an Activity.
        StatsUploader.upload(context.getApplicationContext());
    }

}
