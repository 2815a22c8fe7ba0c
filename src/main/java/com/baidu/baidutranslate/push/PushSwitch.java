/*
 * Stores the push on/off flag as "push_enabled" in the app's default shared preferences.
 */
package com.baidu.baidutranslate.push;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * push总开关, 绑定成功后打开
 */
public final class PushSwitch {

    private PushSwitch() {
    }

    public static void setEnabled(Context context, boolean enabled) {
        // The application context makes this the app-wide default preferences file, and apply()
        // writes in the background without blocking the caller.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putBoolean("push_enabled", enabled).apply();
    }
}
