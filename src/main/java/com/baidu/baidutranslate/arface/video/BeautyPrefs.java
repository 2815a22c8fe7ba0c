/*
 * Reads persisted camera beauty and filter settings from the "translate" preferences store through
 * one lazily created shared instance. Beauty levels default to -1 when unset, while filter status
 * and last option default to 0. Per-filter float values are keyed by appending the filter id,
 * written through the inherited putFloat and read back with -1 as the unset marker.
 */
package com.baidu.baidutranslate.arface.video;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

/**
 * 相机美型美肤设置存储
 *
 */
public final class BeautyPrefs extends PrefsStore {

    private static BeautyPrefs instance;

    private BeautyPrefs(Context context) {
       super(context, "translate");
    }

    public static BeautyPrefs getInstance(Context context) {
        // Not synchronized, and only the first call builds the instance, so the context passed on
        // later calls is ignored.
        if (instance == null) instance = new BeautyPrefs(context);
        return instance;
    }

    public int getBeautyWhite() {
        return prefs.getInt("persist_beauty_white", -1);
    }

    public int getBeautySmooth() {
        return prefs.getInt("persist_beauty_smooth", -1);
    }

    public int getBeautyBigEye() {
        return prefs.getInt("persist_beauty_big_eye", -1);
    }

    public int getBeautyThinFace() {
        return prefs.getInt("persist_beauty_thin_face", -1);
    }

    public int getFilterStatus() {
        return prefs.getInt("persist_beauty_filter_status", 0);
    }

    public int getLastOption() {
        return prefs.getInt("persist_beauty_last_option", 0);
    }

    public void setFilterValue(int filterId, float value) {
        // Example: filterId 7 is stored under persist_filter_id_7, the same key getFilterValue
        // builds for reading.
        putFloat("persist_filter_id_" + filterId, value);
    }

    public float getFilterValue(int filterId){
        return prefs.getFloat("persist_filter_id_" + filterId, -1);
    }
}
