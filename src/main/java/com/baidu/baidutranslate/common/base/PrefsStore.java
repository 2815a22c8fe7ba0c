/*
 * Wraps one private SharedPreferences file, writing every value through a single shared editor and
 * reading values back with fixed defaults. Subclasses reach both prefs and editor as protected
 * fields.
 */
package com.baidu.baidutranslate.common.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    protected SharedPreferences.Editor editor; //SharedPreferences仓库编辑器
    protected SharedPreferences prefs;
    @SuppressLint("CommitPrefEdits")
    protected PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public final void putString(String key, String value) {
        editor.putString(key, value);
        // Each put applies at once: readers see the value right away, while the write to disk
        // happens in the background.
        editor.apply();
    }

    public final void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public final void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public final void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public final void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    public final String getString(String key) {
        return prefs.getString(key, null);
    }

    public final Long getLong(String key) {
        // A missing key reads as 0 here and in getInt, so callers cannot tell a missing key from a
        // stored zero.
        return prefs.getLong(key, 0L);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public final int getInt(String key) {
        return prefs.getInt(key, 0);
    }

}
