package com.baidu.baidutranslate.push;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Push Provider
 */
public interface IPushProvider extends IProvider {

    /**
     * 获取Push Token
     */
    String getPushToken();

    /**
     * 设置是否开启Push
     */
    void setPushEnabled(boolean enable);

}
