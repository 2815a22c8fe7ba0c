/*
 * Base class for small stores over the "translate" SharedPreferences file, with a static registry
 * keyed by name so subclasses can keep one instance each. Each store keeps one editor for its
 * lifetime and commits every write with apply, which writes to disk asynchronously.
 */
package com.baidu.baidutranslate.funnyvideo.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class PrefsStore {
    private static HashMap<String, PrefsStore> instances = new HashMap<>();
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    PrefsStore(Context context) {
        prefs = context.getSharedPreferences("translate", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    static PrefsStore getCached(String variant) {
        return instances.get(variant);
    }

    static void putCached(String variant, PrefsStore store) {
        // The first store registered under a name wins; later puts with the same name are ignored.
        if (!instances.containsKey(variant)) {
            instances.put(variant, store);
        }
    }

    /**
     * A null or empty key is ignored without any write.
     */
    protected final void putString(String key, String val) {
        if (isValidKey(key)) {
            editor.putString(key, val);
            editor.apply();
        }
    }

    protected final String getString(String key, String defVal) {
        if (isValidKey(key)) {
            return prefs.getString(key, defVal);
        }
        // For a null or empty key the default is returned without reading the preferences.
        return defVal;
    }

    private static boolean isValidKey(String key) {
        return !TextUtils.isEmpty(key);
    }
}
