/*
 * Tints an activity's status bar and switches the status bar text mode to match the app's night
 * mode, with extra paths for certain platform levels and two vendor systems. One tint helper per
 * activity is cached behind a soft reference in a static map. setStatusBarColor reuses that helper
 * until clearStatusBar removes the entry or its reference is cleared. The class also looks up
 * string and drawable resources by name and sets text direction from a language code.
 */
package com.baidu.baidutranslate.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StatusBarTintHelper;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class StatusBarUtil {
    /**
     * Keys stay in the map until clearStatusBar removes them; only the helper values are soft and
     * may be reclaimed.
     */
    private static Map<Activity, SoftReference<StatusBarTintHelper>> statusBarMap = new HashMap<>();

    public static String getStringByName(Context context, String resourName) {
        if (context != null) {
            // getIdentifier returns 0 when no string of that name exists, so the method returns
            // null then, just as it does for a null context.
            int strResId = context.getResources().getIdentifier(resourName, "string", context.getPackageName());
            if (strResId > 0) {
                return context.getString(strResId);
            }
        }
        return null;
    }

    public static int getDrawableByName(Context context, String resourName) {
        // Returns 0 when no drawable of that name exists.
        return context.getResources().getIdentifier(resourName, "drawable", context.getPackageName());
    }

    public static void setStatusBarWhite(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.white));
    }

    /**
     * 设置statusBar的颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // The translucent status flag is set on every call, before the helper is fetched or
        // created.
        setTranslucentFlag(activity);
        StatusBarTintHelper statusBarHelper = getStatusBarHelper(activity);
        // A missing entry and a cleared soft reference both give null here, and in either case a
        // new helper is built and cached.
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarTintHelper(activity);
            statusBarMap.put(activity, new SoftReference<>(statusBarHelper));
        }
        statusBarHelper.setTintEnabled(true);
        statusBarHelper.setTintColor(color);
        updateStatusBarTextMode(activity);
    }

    private static void setTranslucentFlag(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParam = window.getAttributes();
        winParam.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParam);
    }

    /**
     * 清除状态栏
     */
    public static void clearStatusBar(Activity activity) {
        if (activity != null) {
            statusBarMap.remove(activity);
        }
    }

    public static StatusBarTintHelper getStatusBarHelper(Activity activity) {
        SoftReference<StatusBarTintHelper> ref = statusBarMap.get(activity);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public static void updateStatusBarTextMode(Activity activity) {
        Window window = activity.getWindow();
        // A night mode value of 1 counts as dark for every branch below.
        boolean isDark = NightModeManager.getInstance(activity).getNightMode() == 1;

        // api 23之前的处理
        if (isDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

        // api 23之后的处理(原生方式)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Dark mode adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and light mode clears it, leaving the
            // other visibility bits as they were.
            if (isDark) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                int flags = window.getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }

        // 小米兼容处理
        try {
            // If the MIUI class, field or method is absent, the reflection throws and this step is
            // skipped without effect.
            Class<? extends Window> clazz = window.getClass();
            Class<?> layoutParam = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParam.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParam);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // setExtraFlags takes a value and a mask. With the mask set to the dark-mode flag,
            // passing the flag sets it and passing 0 clears it.
            extraFlagField.invoke(window, isDark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ignore) {
            Logger.noop();
        }

        try {
            // oppo 兼容处理, 6.0以下且ColorOS 3.0以上版本
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && isOppoDarkModeSupported()) {
                int flags = window.getDecorView().getSystemUiVisibility();
                // 0x10 为oppo状态栏深色文字标志位
                if (isDark) {
                    flags = flags | 0x00000010;
                } else {
                    flags = flags & ~0x00000010;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
        } catch (Exception ignore) {
            Logger.noop();
        }
    }

    private static boolean isOppoDarkModeSupported() {
        // Reads the ColorOS version through the hidden SystemProperties.get. Any failure along the
        // way, such as a non-numeric leading character, returns false.
        int version = 1;
        Class<?> SystemProperties = null;
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
            //Parameters Types
            Class[] paramTypes = {String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);
            //Parameters
            Object[] params = {"ro.build.version.opporom"};
            String val = (String) get.invoke(null, params);
            val = val.replaceAll("[vV]", "");
            // Only the first character left after removing v or V is parsed, so "V3.0" becomes
            // "3.0", then "3", and yields 3.
            val = val.substring(0, 1);
            version = Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return version >= 3;
    }

    public static void setTextDirectionForLanguage(String language, TextView view) {
        // Below API 17 the text direction is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the code "ara" selects right-to-left; every other code, null included, forces
            // left-to-right.
            if ("ara".equals(language)) {
                Logger.logInfo("RTL arabic");
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                return;
            }
            view.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }
}
