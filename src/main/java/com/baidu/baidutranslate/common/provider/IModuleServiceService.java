/*
 * ARouter provider contract that starts a service inside a module, given the service's class name.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 启动模块内部独立的服务
 */

public interface IModuleServiceService extends IProvider {

    void startModuleService(Context context, String serviceClassName);
}
