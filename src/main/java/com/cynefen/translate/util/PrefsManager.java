/*
 * Reads and writes app settings in the "tran_settings" SharedPreferences file through static
 * methods that share one preferences object and one editor. getInstance must run once before any
 * other method, because the constructor sets those static fields and they stay null until then.
 * Language code and name slots use keys built from a prefix plus a number. Every setter commits
 * synchronously.
 */
package com.cynefen.translate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cynefen.translate.PreferenceKeys.TimeKeys;

public class PrefsManager {

    private static SharedPreferences.Editor editor;

    private static String languagePrefix = "language_";
    private static String languageNamePrefix = "language_name_";
    /**
     * Created once with double-checked locking. The context passed on the first call determines
     * which preferences file is opened.
     */
    private static PrefsManager instance;
    private static SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getSharedPreferences("tran_settings",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager(context);
                }
            }
        }
        return instance;
    }

    public static void setLanguageName(int pos, String languageName) {
        // The key is "language_name_" plus pos, so pos 1 gives "language_name_1".
        Log.d("Esdk_SharedPreferences", "setLanguage:  type | " + pos + " name | " + languageName);
        editor.putString(languageNameKey(pos), languageName);
        editor.commit();
    }

    public static String getLanguageName(int pos) {
        // An unset name slot reads as "english".
        String value = prefs.getString(languageNameKey(pos), "english");
        Log.d("Esdk_SharedPreferences", "getLanguageName: " + value);
        return value;
    }

    public static void setLanguageValue(int type, String language) {
        Log.d("Esdk_SharedPreferences", "setLanguage:  type | " + type + " value | " + language);
        editor.putString(languageKey(type), language);
        editor.commit();
    }

    public static String getLanguageValue(int type) {
        // An unset value slot reads as "chinese", regardless of type.
        String value = prefs.getString(languageKey(type), "chinese");
        Log.d("Esdk_SharedPreferences", "getLanguage: " + value);
        return value;
    }

    private static String languageKey(int type) {
        return languagePrefix + type;
    }

    private static String languageNameKey(int type) {
        return languageNamePrefix + type;
    }

    public static void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key) {

        // Missing keys fall back to TimeKeys.intervalSmall, unlike getIntOrDefault, which takes
        // its default from the caller.
        return prefs.getInt(key, TimeKeys.intervalSmall);
    }

    public static void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        String value = prefs.getString(key, defaultValue);
        Log.d("Esdk_SharedPreferences", "value: " + value);
        return value;
    }

    /**
     * Behaves the same as setInt.
     */
    public static void setIntValue(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        int value = prefs.getInt(key, defaultValue);
        Log.d("Esdk_SharedPreferences", "value: " + value);
        return value;
    }

    public static void markNotFirstStart() {
        setBoolean("key_first_start", false);
    }

    public static boolean isFirstStart() {
        // Reads true until markNotFirstStart stores false.
        return prefs.getBoolean("key_first_start", true);
    }
}
