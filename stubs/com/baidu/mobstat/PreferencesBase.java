// Stand-in for the analytics SDK's preferences base: typed values in the SharedPreferences a subclass names.
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

abstract class PreferencesBase {

    public abstract SharedPreferences getPreferences(Context context);

    protected final void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    protected final void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    protected final void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    protected final boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    protected final String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
}
