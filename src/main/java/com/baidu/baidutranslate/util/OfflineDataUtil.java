/*
 * Reads and writes per-language offline-pack state through AppPreferences, with one key set per
 * language code, and turns the stored raw strings into display text. Several public methods are
 * plain aliases of others (saveStatus, getPaidState, getExpireTime, formatExpireTime), so changing
 * a target method changes its alias too. The parsing helpers catch their errors and either return
 * false or echo the input back.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 付费离线包的购买状态、到期时间与销量 (按语言包保存在设置中), 以及它们的显示格式.
 * 时间都是秒, 价格以分计.
 */
public final class OfflineDataUtil {

    private OfflineDataUtil() {
    }

    /** 保存购买状态, "1" 为已购买 */
    public static void setOfflineStatus(Context context, String status, String lang) {
        AppPreferences.getInstance(context).setOfflineTransAvailable(status, lang);
    }

    public static void saveStatus(Context context, String status, String lang) {
        setOfflineStatus(context, status, lang);
    }

    /** 当前登录用户的购买状态, 未登录时为 "0" */
    public static String getPurchaseState(Context context, String lang) {
        return AppPreferences.getInstance(context).getOfflineTransAvailable(lang);
    }

    public static String getPaidState(Context context, String lang) {
        return getPurchaseState(context, lang);
    }

    /** 领取过免费离线包的用户 */
    public static boolean isFreeUser(Context context, String uid, String lang) {
        // The key joins uid and lang, so one user has a separate free-pack flag for each language.
        return AppPreferences.getInstance(context).getBoolean("persist_is_offline_free_user_" + uid + "_" + lang, false);
    }

    public static void saveExpire(Context context, String expire, String lang) {
        AppPreferences.getInstance(context).setOfflineExpirationTime(expire, lang);
    }

    /** 当前登录用户的到期时间, 未登录或没有时为 "" */
    public static String getExpire(Context context, String lang) {
        return AppPreferences.getInstance(context).getOfflineExpirationTime(lang);
    }

    public static String getExpireTime(Context context, String lang) {
        return getExpire(context, lang);
    }

    public static void saveSales(Context context, String lang, int sales) {
        AppPreferences.getInstance(context).setOfflineSales(lang, sales);
    }

    public static int getPurchasedCount(Context context, String lang) {
        return AppPreferences.getInstance(context).getOfflineSales(lang);
    }

    /** 到期时间已过或距到期不足 renewNotice 秒时可续费 (curTime 为服务器当前时间, 秒) */
    public static boolean canRenew(String curTime, String expireTime, long renewNotice) {
        if (TextUtils.isEmpty(curTime)) {
            return false;
        }
        try {
            // Example: expire 1000, server time 900 and renewNotice 100 give 100 <= 100, so
            // renewal is allowed. An expiry already passed gives a negative gap and is also true.
            // A null or non-numeric expireTime lands in the catch and returns false.
            return Long.parseLong(expireTime.trim()) - Long.parseLong(curTime.trim()) <= renewNotice;
        } catch (Exception e) {
            return false;
        }
    }

    /** 秒数显示为日期, 不是数字时原样返回 */
    public static String formatTime(String seconds) {
        try {
            // Null or non-numeric input lands in the catch, so the caller gets its input back,
            // null included.
            return formatDate(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return seconds;
        }
    }

    public static String formatExpireTime(String seconds) {
        return formatTime(seconds);
    }

    /** A pack's validity length, given in seconds, in days. */
    public static String formatExpire(Context context, long seconds) {
        // Integer division drops partial days: 2592000 seconds gives 30, and 100000 gives 1.
        return context.getString(com.baidu.baidutranslate.R.string.offline_valid_days, seconds / 86400);
    }

    /** 分显示为元, 如 "1200" 为 "12.00" */
    public static String formatPrice(String cents) {
        try {
            // Locale.US keeps a dot as the decimal separator whatever the device language; "5"
            // gives "0.05".
            return String.format(Locale.US, "%.2f", Long.parseLong(cents.trim()) / 100f);
        } catch (Exception e) {
            return cents;
        }
    }

    private static String formatDate(long seconds) {
        // Seconds are scaled to milliseconds for Date; the day shown follows the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
