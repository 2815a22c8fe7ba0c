/*
 * Singleton that keeps the SDK's sending settings in the private SharedPreferences file
 * __Baidu_Stat_SDK_SendRem. Each accessor pairs a fixed key with an inherited put or get helper,
 * and those helpers reach the file through getPreferences.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

public final class SendRemPrefs extends PreferencesBase  // 发送记录配置缓存   
{
    private static final String PREFS_NAME = "__Baidu_Stat_SDK_SendRem";
    /**
     * Created when the class loads, so every caller shares this one instance without locking.
     */
    private static SendRemPrefs INSTANCE = new SendRemPrefs();

    private SendRemPrefs()
    {
    }

    public static SendRemPrefs getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final void setSendLogType(Context context, int sendlog)
    {
        putInt(context, "sendLogtype", sendlog);
    }

    public final void setTimeInterval(Context context, int timeinterval)
    {
        putInt(context, "timeinterval", timeinterval);
    }

    public final void setOnlyWifi(Context context, boolean onlyWifi)
    {
        putBoolean(context, "onlywifi", onlyWifi);
    }

    public final boolean isOnlyWifi(Context context)
    {
        // Reads false when the key has never been written.
        return getBoolean(context, "onlywifi", false);
    }

    public final void setAutoTraceFetchTime(Context context, long time)
    {
        putLong(context, "autotrace_config_fetch_time", time);
    }

    /**
     * @return 加密的设备号
     */
    public final String getEncryptDeviceId(Context context)
    {
        // A missing key yields the default passed here instead of a stored value.
        return getString(context, "encrypt_device_id", "");
    }
}
