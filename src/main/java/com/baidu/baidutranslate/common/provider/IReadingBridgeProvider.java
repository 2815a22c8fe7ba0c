package com.baidu.baidutranslate.common.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 阅读跳转服务
 */

public interface IReadingBridgeProvider extends IProvider {

    /**
     * 打开阅读
     * @param url
     */
    void openReading(Activity activity, String url);
}
