/*
 * Backs the widget's remote collection: each onGetViewFactory call builds a new
 * PicksRemoteViewsFactory from the binding intent, and that factory supplies the items the widget
 * shows.
 */
package com.baidu.baidutranslate.service;

import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import com.baidu.baidutranslate.module.appwidget.factory.PicksRemoteViewsFactory;

/**
 * 应用小部件ListView服务
 *
 */
public class FunctionWidgetRemoteViewsService extends RemoteViewsService{

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new PicksRemoteViewsFactory(this, intent);
	}
}
