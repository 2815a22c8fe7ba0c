// Stand-in for the wallet SDK's statistics (PayStatisticsUtil): analytics is a plain stand-in; events are logged only.
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.util.Log;

import java.util.Collection;

public final class PayStatisticsUtil {
    private static final String TAG = "WalletStat";
    private static final PayStatisticsUtil INSTANCE = new PayStatisticsUtil();

    private PayStatisticsUtil() {
    }

    public static PayStatisticsUtil getInstance() {
        return INSTANCE;
    }

    private static void log(String what, Object... parts) {
        StringBuilder sb = new StringBuilder(what);
        for (Object p : parts) {
            sb.append(' ').append(p);
        }
        Log.d(TAG, sb.toString());
    }

    public static void onEvent(String event) {
        log(event);
    }

    public static void onEvent(String event, String value) {
        log(event, value);
    }

    public static void onEvent(Context context, String event) {
        log(event);
    }

    public static void onEvent(Context context, String event, String value) {
        log(event, value);
    }

    public static void onEvent(Context context, String event, String value, String extra) {
        log(event, value, extra);
    }

    public static void onEvent(Context context, String event, String value, Collection<?> values) {
        log(event, value, values);
    }

    public static void onEventWithValue(String event, String value) {
        log(event, value);
    }

    public static void onEventWithValues(String event, Collection<?> values) {
        log(event, values);
    }

    public static void onEventStart(Context context, String event, String value) {
        log("start " + event, value);
    }

    public static void onEventEnd(Context context, String event, String value, String result) {
        log("end " + event, value, result);
    }

    public static void onEventEnd(String event, int result) {
        log("end " + event, result);
    }

    public static void onPageStart(Context context, String page) {
        log("page start", page);
    }

    public static void onPageEnd(Context context, String page) {
        log("page end", page);
    }
}
