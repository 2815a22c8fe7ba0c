package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 *    模块间路由Service
 */
public interface IModuleRouterService extends IProvider {

    /**
     * 根据 path 和 Context 进行路由调度
     * @param context
     * @param path
     * @param extra
     */
    void routeModule(Context context, String path, Bundle extra);

}
