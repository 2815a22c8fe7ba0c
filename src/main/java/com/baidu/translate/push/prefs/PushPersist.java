/*
 * Stores the push notification switch in the private SharedPreferences file
 * "push_preference_name".
 */
package com.baidu.translate.push.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 説明：Push模块的本地开关, 保存在 push_preference_name 中
 */
public final class PushPersist {

    private final SharedPreferences prefs;

    private PushPersist(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_preference_name", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object, but all of them read and write the same preferences file.
     */
    public static PushPersist getInstance(Context context) {
        return new PushPersist(context);
    }

    /** 通知栏消息开关, 默认打开 */
    public boolean isPushSwitchOn() {
        // If the switch was never set, this returns true.
        return prefs.getBoolean("push_switch_on", true);
    }

    public void setPushSwitchOn(boolean on) {
        // apply saves in the background, and a read right after it already sees the new value.
        prefs.edit().putBoolean("push_switch_on", on).apply();
    }
}
