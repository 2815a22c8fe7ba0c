/*
 * Bundles components shared inside the service: the application context and the service config,
 * both fixed when it is constructed.
 */
package com.baidu.techain.data;

import android.content.Context;

/**
 * 服务上下文，统一管理内部可共用的组件
 */
public final class ServiceContext {

    Context context; // 这里得到的一直是APP getApplicationContext
    ServiceConfig config;

    public ServiceContext(Context ctx) {
        this.context = ctx.getApplicationContext();
        this.config = ServiceConfigProvider.get();
    }
}
