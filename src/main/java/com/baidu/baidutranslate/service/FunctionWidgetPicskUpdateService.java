/*
 * Keeps the home-screen widget's daily picks fresh on a timer. Each start posts updateTask after
 * the "refresh_interval" extra, or after three hours; each run fetches today's picks and reposts
 * itself for another three hours until onDestroy removes the pending runs. Picks that differ from
 * the cached response are stored, and the flipper and refresh button are shown on every widget. A
 * response without picks, or a failed request, shows the hint layout instead. An unchanged or
 * empty response, or no network, leaves the widgets as they are.
 */
package com.baidu.baidutranslate.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.DailyPicksList;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.util.DailyPicksRequest;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.widget.FunctionWidgetProvider;
import com.baidu.rp.lib.http.StringResponseHandler;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;

/**
 * 应用小部件定时刷新服务
 *
 */
public class FunctionWidgetPicskUpdateService extends Service {

	/**
	 * The handler is created on the thread that constructs the service, which is the main thread,
	 * so updateTask runs there.
	 */
	private Handler handler = new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("onStartCommand");
		// 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours. This default also applies when
		// the intent is null or lacks the extra.
		long refreshTime = 3 * 60 * 60 * 1000;
		if (intent != null && intent.hasExtra("refresh_interval")) {
			refreshTime = intent.getLongExtra("refresh_interval", 3 * 60 * 60 * 1000);
		}
		// Only the first refresh uses the extra; later runs reschedule themselves with a fixed
		// three hours.
		handler.postDelayed(updateTask, refreshTime);
		return super.onStartCommand(intent, flags, startId);
	}
	
	private Runnable updateTask = new Runnable() {

		@Override
		public void run() {
			// 更新今日精选内容
			updataWidgetPicks();
			
			long refreshTime = 3 * 60 * 60 * 1000;
			handler.postDelayed(updateTask, refreshTime);
			
		}
	};
	
	public void updataWidgetPicks() {
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		final ComponentName currentWidget = new ComponentName(this, FunctionWidgetProvider.class);
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(currentWidget);//获得所有应用小部件id
		// One RemoteViews instance is shared by all widget ids and by both callbacks, so every
		// loop iteration applies the same visibility state.
		final RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.layout_function_app_widget);
		final TranslatePrefs appSettings = TranslatePrefs.getInstance(this);
		
		if (NetworkUtil.isNetworkAvailable(this)) {
			String today = DateUtil.getFormattedNow();
			DailyPicksRequest.getDailyPicks(this, today, today, 0, new StringResponseHandler() {

				@Override
				protected void onSuccess(int statusCode, String response) {
					LogUtil.d(response);
					LogUtil.d(appSettings.getWidgetPicksCache());
					if (!TextUtils.isEmpty(response)) {
						DailyPicksList picksData = ResponseParser.parseDailyPicksList(response);
						
						// 判断服务器是否返回数据
						if (picksData == null || picksData.getPicksData() == null) {
							for(int appWidgetId : appWidgetIds){
								LogUtil.d("appWidgetId = " + appWidgetId);
								// 刷新数据
								appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(currentWidget), R.id.widget_picks_flipper);
								// 显示提示语
								remoteView.setViewVisibility(R.id.widget_picks_hint_layout, View.VISIBLE);
								remoteView.setViewVisibility(R.id.widget_picks_flipper, View.GONE);
								remoteView.setViewVisibility(R.id.widget_picks_refresh_btn, View.GONE);
								
								appWidgetManager.updateAppWidget(appWidgetId, remoteView);
							}
						} else {
							
							// 与上次请求数据进行比较
							if(!appSettings.getWidgetPicksCache().equals(response)){// 数据发生变化，更新数据
								
								// 存储返回数据
								appSettings.setWidgetPicksCache(response);
								
								if(appWidgetIds.length > 0){
									for(int appWidgetId : appWidgetIds){
										LogUtil.d("appWidgetId = " + appWidgetId);
										appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(currentWidget), R.id.widget_picks_flipper);

										remoteView.setViewVisibility(R.id.widget_picks_hint_layout, View.GONE);
										remoteView.setViewVisibility(R.id.widget_picks_flipper, View.VISIBLE);
										remoteView.setViewVisibility(R.id.widget_picks_refresh_btn, View.VISIBLE);
										appWidgetManager.updateAppWidget(appWidgetId, remoteView);
									}
								}
							}
						}
					}
				}
				
				@Override
				protected void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// A failed request looks the same as a response without picks: the hint is
					// visible, and the flipper and refresh button are hidden.
					for(int appWidgetId : appWidgetIds){
						LogUtil.d("appWidgetId = " + appWidgetId);
						appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(currentWidget), R.id.widget_picks_flipper);
						remoteView.setViewVisibility(R.id.widget_picks_hint_layout, View.VISIBLE);
						remoteView.setViewVisibility(R.id.widget_picks_flipper, View.GONE);
						remoteView.setViewVisibility(R.id.widget_picks_refresh_btn, View.GONE);
						appWidgetManager.updateAppWidget(appWidgetId, remoteView);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.d("update service destory");
		// Removes every pending post of updateTask, so no refresh fires after the service is gone.
		handler.removeCallbacks(updateTask);
		super.onDestroy();
	}
}
