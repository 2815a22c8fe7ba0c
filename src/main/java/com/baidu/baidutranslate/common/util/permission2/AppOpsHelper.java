/*
 * Asks the platform AppOps service, through reflection, for the current mode of one operation for
 * this app. The permission string is turned into an AppOpsManager constant name, whose int value
 * is read once and cached per string. checkOp then calls AppOpsManager.checkOp with that code, the
 * app uid and the package name. Every failure along the way becomes 0 rather than an exception.
 */
package com.baidu.baidutranslate.common.util.permission2;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取指定op对应的状态
 */
final class AppOpsHelper {
    /**
     * Keyed by the full op string; only successful lookups are stored, so a name that fails is
     * looked up again on every call.
     */
    private static Map<String, Integer> opCodeCache = new HashMap<String, Integer>();
    private static Class<?> appOpsClass = null;

    private static int getOpCode(String op) {
        Integer opCode = opCodeCache.get(op);
        if (opCode != null) {
            return opCode;
        }
        try {
            Class<?> clazz = Class.forName("android.app.AppOpsManager");
            // Keeps the text after the last dot, so "android.permission.CAMERA" becomes
            // "OP_CAMERA"; a string without a dot is used whole.
            String fieldName = "OP_" + op.substring(op.lastIndexOf('.') + 1);
            Logger.logDebug(fieldName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            int value = field.getInt(null);
            opCodeCache.put(op, value);
            return value;
        } catch (ClassNotFoundException e) {
            Logger.logException(e);
        } catch (NoSuchFieldException e) {
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        }
        // Any lookup failure gives op code -1.
        return -1;
    }

    public static int checkOp(Context context, String op) {
        // Resolved lazily and kept; if the class is not found it stays null and is retried on the
        // next call.
        if (appOpsClass == null) {
            try {
                appOpsClass = Class.forName("android.app.AppOpsManager");
            } catch (ClassNotFoundException e) {
                Logger.logException(e);
            }
        }
        if (appOpsClass != null) {
            try {
                int uid = context.getApplicationInfo().uid;
                int opCode = getOpCode(op);
                // An op whose constant cannot be found is reported as 0, the same value returned
                // for any failure below.
                if (opCode < 0) {
                    return 0;
                }
                Method checkOp = appOpsClass.getMethod("checkOp",
                        new Class[]{int.class, int.class, String.class});
                Object state = checkOp.invoke(context.getSystemService(Context.APP_OPS_SERVICE),
                        opCode, uid, context.getPackageName());
                // The mode from AppOpsManager.checkOp, for example 0 for allowed and 1 for
                // ignored.
                return (Integer) state;
            } catch (Exception e) {
                Logger.logException(e);
                return 0;
            }
        }
        return 0;
    }

}
