/*
 * Gives lazily created, process-wide access to a few discover-page flags, stored through
 * PrefsStore in the "translate" preferences file.
 */
package com.baidu.baidutranslate.discover.utils;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

/**
 * 发现页 SharedPreferences 封装。
 */
public final class DiscoverPrefs extends PrefsStore {

    /** 首次上传视频成功 */
    private static final String KEY_FIRST_UPLOAD_VIDEO_SUCCESS = "persist_first_upload_video_success";
    /** 非wifi提醒，与设置页共用 */
    private static final String KEY_NONE_WIFI_REMINDER = "persist_none_wifi_reminder";

    private static DiscoverPrefs instance;

    private DiscoverPrefs(Context context) {
        // Shares the "translate" file with the settings page, which writes the reminder state.
        super(context, "translate");
    }

    public static DiscoverPrefs getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the cached instance does not keep the calling
            // Activity alive.
            instance = new DiscoverPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 上传成功提示只弹一次
     */
    public void clearFirstUploadVideoSuccess() {
        // Stores false under the key rather than removing it.
        putBoolean(KEY_FIRST_UPLOAD_VIDEO_SUCCESS, false);
    }

    /**
     * 获取非wifi提醒的状态，1 为不再提醒
     */
    public int getNoneWifiReminder() {
        // Returns 0 when the key was never written, which means the reminder stays on.
        return prefs.getInt(KEY_NONE_WIFI_REMINDER, 0);
    }
}
