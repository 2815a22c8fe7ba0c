/*
 * Reads Android system properties through the hidden android.os.SystemProperties.get(String)
 * method by reflection, and looks up package info without throwing. The class and method handles
 * are resolved lazily and kept in static fields. Non-empty property values are cached by key, so
 * each checker's constructor can probe properties cheaply.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 判断操作系统
 */
public final class SystemPropertyUtil {
    private static Class<?> systemPropertiesClass = null;
    private static Method getMethod = null;
    private static Map<String, String> cache = new HashMap<String, String>();

    // 通过反射读取 android.os.SystemProperties 中的属性值，非空结果会被缓存
    public static String getSystemProperty(String key) {
        // Empty values are never cached, so a missing property triggers a fresh reflective call
        // every time.
        String result = cache.get(key);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        if (systemPropertiesClass == null) {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // Skipped when the class was not found; the method is then retried on the next call along
        // with the class.
        if ((systemPropertiesClass != null) && (getMethod == null)) {
            try {
                getMethod = systemPropertiesClass.getDeclaredMethod("get",
                        String.class);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        if (getMethod != null) {
            try {
                // The receiver argument is ignored for a static method; if invoke throws, result
                // stays null from the cache miss and null is returned.
                result = (String) getMethod.invoke(systemPropertiesClass,
                        key);
                if (!TextUtils.isEmpty(result)) {
                    cache.put(key, result);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return result;
    }

    /**
     * Returns null when no PackageManager is available or the package cannot be found.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return packageInfo;
    }

}
