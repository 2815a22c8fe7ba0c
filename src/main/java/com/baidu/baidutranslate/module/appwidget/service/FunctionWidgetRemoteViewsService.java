/*
 * Gives the widget's collection views a PicksRemoteViewsFactory, built with this service as its
 * context.
 */
package com.baidu.baidutranslate.module.appwidget.service;

import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import com.baidu.baidutranslate.module.appwidget.factory.PicksRemoteViewsFactory;

/**
 * 功能组件对应的RemoteViewsService
 */

public class FunctionWidgetRemoteViewsService extends RemoteViewsService {

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory is made per call, and each one reads the cache in its own
        // onDataSetChanged.
        return new PicksRemoteViewsFactory(this, intent);
    }
}
