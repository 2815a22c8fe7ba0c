/*
 * Caches device, app and account values for request parameters in static fields. Each value is
 * loaded on its getter's first call and reused for the rest of the process. A source that returns
 * null is queried again on the next call, because null marks "not loaded".
 * ApiRequestHelper.buildBaseParams reads these getters for its base fields.
 */
package com.baidu.baidutranslate.common.base;

import android.content.Context;
import android.os.Build;

import com.baidu.android.common.util.DeviceId;
import com.baidu.baidutranslate.router.push.PushServiceHolder;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sofire.ac.FH;

import java.util.Locale;

/**
 * 业务固定参数缓存
 *
 */
final class DeviceInfoCache {

    /**
     * Null in any of these means not loaded yet.
     */
    private static String version;
    private static String appVersion;
    private static String cuid;
    private static String imei;
    private static String displayWidth;
    private static String displayHeight;
    private static String language;
    private static String systemVersion;
    private static String brand;
    private static String model;
    private static String channel;
    private static String pushId;
    private static String sofireId;

    /**
     * 客户端版本号
     *
     * @return version
     */
    static String getVersion() {
        if (version == null) {
            // Holds the version code as decimal text; getAppVersion holds the version name.
            version = String.valueOf(ActivityUtil.getVersionCode());
        }
        return version;
    }

    /**
     * 客户端版本名
     *
     * @return appVersion
     */
    static String getAppVersion() {
        if (appVersion == null) {
            appVersion = ActivityUtil.getVersionName();
        }
        return appVersion;
    }

    /**
     * CUID
     *
     * @param context context
     *
     * @return cuid
     */
    static String getCuid(Context context) {
        if (cuid == null) {
            // The context is used only on the first successful load; later calls ignore it.
            cuid = DeviceId.getCUID(context);
        }
        return cuid;
    }

    /**
     * IMEI
     *
     * @param context context
     *
     * @return imei
     */
    static String getImei(Context context) {
        if (imei == null) {
            imei = DeviceId.getIMEI(context);
        }
        return imei;
    }

    /**
     * 设备宽度，像素
     *
     * @return displayWidth
     */
    static String getDisplayWidth() {
        if (displayWidth == null) {
            // The screen size is read once, so rotation or display changes after the first call
            // are not reflected.
            displayWidth = String.valueOf(DensityUtil.getScreenWidth());
        }
        return displayWidth;
    }

    /**
     * 设备高度，像素
     *
     * @return displayHeight
     */
    static String getDisplayHeight() {
        if (displayHeight == null) {
            displayHeight = String.valueOf(DensityUtil.getScreenHeight());
        }
        return displayHeight;
    }

    /**
     * 语言
     *
     * @return language
     */
    static String getLanguage() {
        if (language == null) {
            // Only the language code is taken, and only once, so a locale change later in the
            // process keeps the old value.
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * Android系统版本号
     *
     * @return systemVersion
     */
    static String getSystemVersion() {
        if (systemVersion == null) {
            systemVersion = Build.VERSION.RELEASE;
        }
        return systemVersion;
    }

    /**
     * Android系统品牌
     *
     * @return brand
     */
    static String getBrand() {
        if (brand == null) {
            brand = Build.BRAND;
        }
        return brand;
    }

    /**
     * Android系统型号
     *
     * @return model
     */
    static String getModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        return model;
    }

    /**
     * 渠道ID
     *
     * @return channel
     */
    static String getChannel() {
        if (channel == null) {
            channel = ActivityUtil.getChannel();
        }
        return channel;
    }

    static String getPushId() {
        if (pushId == null) {
            // If the push service has no id yet and returns null, it is asked again on the next
            // call.
            pushId = PushServiceHolder.getPushId();
        }
        return pushId;
    }

    static String getSofireId(Context context) {
        if (sofireId == null) {
            // Tied to the uid session at the first call; a later login or logout does not refresh
            // the cached value.
            sofireId = FH.gzfi(context, SapiAccountManager.getInstance().getSession("uid"), 3101);
        }
        return sofireId;
    }
}
