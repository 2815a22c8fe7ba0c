/*
 * Maps the stored vision day/night preference to an AppCompat night mode and applies it as the
 * app-wide default. A value of 1 means night; any other value, or a missing context, means day.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * 日夜间模式
 */
public final class NightModeManager {

    private static NightModeManager mInstance;

    private Context mContext;

    private NightModeManager(Context context){
        if(context!=null){
            // Keeps only the application context, and only from the first getInstance call;
            // contexts passed later are ignored.
            mContext = context.getApplicationContext();
        }
    }

    /**
     * 取得单例
     *
     * @return 单例引用
     */
    public static NightModeManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NightModeManager(context);
        }
        return mInstance;
    }

    public final void applyNightMode(){
        // The preference is read fresh on each call, and setDefaultNightMode applies to the whole
        // process.
        AppCompatDelegate.setDefaultNightMode(getNightMode());
    }

    public final int getNightMode(){
        if (mContext == null) {
            return AppCompatDelegate.MODE_NIGHT_NO;//日间模式
        }

        int mode = TranslatePrefs.getInstance(mContext).getVisionDayNightMode();
        if(mode == 1) {
            return AppCompatDelegate.MODE_NIGHT_YES;//夜间模式
        }else{
            return AppCompatDelegate.MODE_NIGHT_NO;//日间模式
        }
    }
}
