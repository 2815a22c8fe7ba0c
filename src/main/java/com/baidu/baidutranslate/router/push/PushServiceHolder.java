/*
 * Keeps one lazily created holder that looks up the push provider through ARouter at
 * "/push/provider" and forwards the push ID, push switch and notification switch calls to it. Each
 * forwarding method tolerates a missing provider: the setters do nothing, getPushId returns null
 * and isPushEnabled returns false.
 */
package com.baidu.baidutranslate.router.push;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 推送服务管理.
 */
public final class PushServiceHolder {

    /**
     * 单例对象.
     */
    private static PushServiceHolder instance;

    /**
     * 通过路由获取的推送服务.
     */
    private IPushProvider provider;

    /**
     * 获取推送ID.
     * @return pushId
     */
    public static String getPushId() {
        IPushProvider provider = getInstance().provider;
        return provider == null ? null : provider.getPushId();
    }

    /**
     * 获取单例对象.
     * @return 单例对象
     */
    public static PushServiceHolder getInstance() {
        if (instance == null) {
            instance = new PushServiceHolder();
        }
        // The lookup is retried on every getInstance call until it succeeds, so a provider that
        // becomes reachable later is still picked up. A route result that isn't an IPushProvider
        // is dropped.
        if (instance.provider == null) {
            Object service = ARouter.getInstance().build("/push/provider").navigation();
            if (service instanceof IPushProvider) {
                instance.provider = (IPushProvider) service;
            }
        }
        return instance;
    }

    /**
     * 设置推送是否开启.
     *
     * @param enabled 是否开启
     */
    public final void setPushEnabled(boolean enabled) {
        if (provider != null) {
            provider.setPushEnabled(enabled);
        }
    }

    /**
     * 设置通知开关.
     *
     * @param enabled 是否开启
     */
    public final void setNotificationEnabled(boolean enabled) {
        if (provider != null) {
            provider.setNotificationEnabled(enabled);
        }
    }

    /**
     * 推送是否开启.
     *
     * @return true表示开启，否则反之
     */
    public final boolean isPushEnabled() {
        return provider != null && provider.isPushEnabled();
    }


    private PushServiceHolder() {}

    public interface PushListener {
    }
}
