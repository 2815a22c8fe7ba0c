package com.baidu.baidutranslate.router.push;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 推送功能抽象.
 */
public interface IPushProvider extends IProvider {

    /**
     * 获取推送ID.
     *
     * @return pushId
     */
    String getPushId();

    /**
     * 设置推送开关.
     *
     * @param enabled 开关状态
     */
    void setPushEnabled(boolean enabled);

    /**
     * 设置通知栏消息.
     *
     * @param enabled 开关状态
     */
    void setNotificationEnabled(boolean enabled);

    /**
     * 推送是否开启.
     * @return true表示开启，否则为false
     */
    boolean isPushEnabled();
}
