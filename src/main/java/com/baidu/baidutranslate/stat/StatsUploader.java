/*
 * Uploads all locally stored stats records in one request. It loads the recent event and timed
 * records, turns each into a JSON object with logkey, singleday and the merged extra properties,
 * and posts the array through TranslateApi. Records are deleted only after an HTTP 200 whose body
 * has both error and errno equal to zero, so records from a failed upload stay for the next
 * attempt. A static isUploading flag makes a new call return at once while it is set, and upload
 * moves the work off the main thread.
 */
package com.baidu.baidutranslate.stat;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.cache.TranslateRecordStore;
import com.baidu.baidutranslate.entity.FavoriteRecord;
import com.baidu.baidutranslate.entity.TranslateRecord;
import com.baidu.rp.lib.util.NetworkUtils;
import com.baidu.rp.lib.util.ThreadUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据上传工具
 */
final class StatsUploader {

    /** 上传标记 */
    private static boolean isUploading = false;

    /**
     * 上报数据
     */
    static void upload(final Context context) {
        // Network I/O is not allowed on Android's main thread, so calls from it start a new thread
        // and other callers run the upload inline.
        if (ThreadUtils.isMainThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadPendingLogs(context);
                }
            }).start();
        } else {
            uploadPendingLogs(context);
        }
    }

    /**
     * 上报本地数据
     */
    private static void uploadPendingLogs(Context context) {
        if (isUploading)
            return;

        isUploading = true;

        // 取出本地缓存日志数据
        List<TranslateRecord> toBeUploadRecords = TranslateRecordStore.loadRecentRecords(context);
        List<FavoriteRecord> toBeUploadFavorites = TranslateRecordStore.loadRecentFavorites(context);
        // 无网络或者没有耗时及事件日志直接返回
        if (!NetworkUtils.isNetworkAvailable(context) || (isNullOrEmpty(toBeUploadRecords) && isNullOrEmpty(toBeUploadFavorites))) {
            isUploading = false;
            return;
        }

        // 拼接成字符串
        JSONArray array = new JSONArray();
        appendDailyLogs(array, toBeUploadRecords);
        appendTimedLogs(array, toBeUploadFavorites);
        // Event records come first in the array, followed by timed records.
        Response response = TranslateApi.sendUserLog(context, array.toString());
        // 成功后删除已上报消息
        if (response != null && response.code() == 200) {
            ResponseBody responseBody = response.body();
            if(null != responseBody) {
                try {
                    JSONObject object = new JSONObject(responseBody.string());
                    // The bitwise OR is zero only if both fields are zero, and a missing field
                    // reads as 0. For example, error 0 with errno 5 gives 5, so nothing is
                    // deleted.
                    if ((object.optInt("error") | object.optInt("errno")) == 0) {
                        TranslateRecordStore.deleteRecords(context, toBeUploadRecords);
                        TranslateRecordStore.deleteFavorites(context, toBeUploadFavorites);
                    }
                } catch (JSONException |IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null) {
            // A response that is not 200 is closed here; for a 200, reading the body with string()
            // consumes it.
            response.close();
        }

        // Cleared at the end of the run so the next upload call is not skipped.
        isUploading = false;
    }

    private static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 拼装事件日志
     */
    private static void appendDailyLogs(JSONArray array, List<TranslateRecord> toBeUploadRecords) {
        if (toBeUploadRecords == null)
            return;
        for (TranslateRecord record : toBeUploadRecords) {
            JSONObject object = new JSONObject();
            try {
                object.put("logkey", record.getSourceText());
                // singleday carries the stored yyyy-MM-dd day string.
                object.put("singleday", record.getTargetText());
                // 合并额外属性
                mergeExtraJson(object, record.getLanguage());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拼装定时日志
     */
    private static void appendTimedLogs(JSONArray array, List<FavoriteRecord> toBeUploadFavorites) {
        if (toBeUploadFavorites == null)
            return;
        for (FavoriteRecord favorite : toBeUploadFavorites) {
            JSONObject object = new JSONObject();
            try {
                object.put("logkey", favorite.getSourceText());
                object.put("singleday", favorite.getTargetText());
                // Sends updateTime minus createTime, as a string.
                object.put("duration", String.valueOf(favorite.getUpdateTime() - favorite.getCreateTime()));
                // 合并额外属性
                mergeExtraJson(object, favorite.getLanguage());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 合并进额外属性
     * @param object 原记录json
     * @param properties 额外属性json
     */
    private static void mergeExtraJson(JSONObject object, String properties) {
        // Null or empty properties add nothing.
        if (TextUtils.isEmpty(properties))
            return;
        try {
            // 自定义属性覆盖默认属性
            JSONObject properJson = new JSONObject(properties);
            Iterator<String> iterator = properJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // put overwrites existing keys, so a custom property named logkey or singleday
                // replaces the record's own value.
                object.put(key, properJson.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
