/*
 * Sends click events to StatsReporter, posts ad stat keys through TranslateApi, and answers debug
 * switches that only hold on the "beta" channel. Several methods just call onEvent,
 * isTestEnvironment or isDebugIpEnabled.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ActivityUtil;

import java.util.Calendar;

/**
 * 点击统计与调试开关: 点击事件交给 StatsReporter 缓存上报; 调试开关只在 beta 渠道生效.
 */
public final class ClickStatUtil {

    private ClickStatUtil() {
    }

    /** 记录一次点击事件 */
    public static void onEvent(Context context, String eventName) {
        // record, recordClick and logClick(Context, String) all end here.
        StatsReporter.reportEvent(context, eventName);
    }

    public static void record(Context context, String eventName) {
        onEvent(context, eventName);
    }

    public static void recordClick(Context context, String eventName) {
        onEvent(context, eventName);
    }

    public static void logClick(Context context, String eventName) {
        onEvent(context, eventName);
    }

    /**
     * 上报广告展现/点击: key 为 id 前缀 + 月 + 日 + 类型, 如 "901" 在 3 月 5 日点击为 "901351".
     */
    public static void logClick(String adId, String type) {
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based, hence the + 1, and neither month nor day is padded. For ad "901"
        // with type "1", 3 March gives "901331" and 12 March gives "9013121".
        String key = adId + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + type;
        // Sent under the "adId" name, with 11 and two nulls passed as given; the empty callback
        // ignores the reply.
        TranslateApi.sendStatLog("adId", key, 11, null, null, new SimpleCallback() {
        });
    }

    /** 立即上报缓存的统计数据 */
    public static void flush(Context context) {
        // Flushing is done by calling StatsReporter.init.
        StatsReporter.init(context);
    }

    /** 翻译结果页等页面改用测试服务器 (调试界面开关) */
    public static boolean isTestEnvironment(Context context) {
        // Both the beta channel and the debug preference must hold, so on any other channel the
        // preference is ignored.
        return "beta".equals(ActivityUtil.getChannel())
                && AppPreferences.getInstance(context).isDebugTransResultUrl();
    }

    public static boolean isTestServer(Context context) {
        return isTestEnvironment(context);
    }

    public static boolean isDebugEnv(Context context) {
        return isTestEnvironment(context);
    }

    /** 用调试界面选定的国家代替 IP 定位的国家 */
    public static boolean isDebugIpEnabled(Context context) {
        // On only for beta with a non-empty debug country; a null or empty country turns it off.
        return "beta".equals(ActivityUtil.getChannel())
                && !TextUtils.isEmpty(AppPreferences.getInstance(context).getDebugIpCountry());
    }

    public static boolean isDebugEnabled(Context context) {
        return isDebugIpEnabled(context);
    }
}
