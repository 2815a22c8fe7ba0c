/*
 * Runs a home-screen widget with three launch buttons and a flipper of daily-pick articles whose
 * items come from FunctionWidgetRemoteViewsService. onUpdate wires the buttons and the flipper for
 * each widget id. Taps on an article or on the flipper's refresh button come back to this same
 * receiver as broadcasts with custom actions, which onReceive handles before passing every intent
 * to the base class. When the article cache in TranslatePrefs is empty, the widget shows a hint
 * whose tap starts FunctionWidgetPicskUpdateService, which is also started when the first instance
 * is added and stopped when the last is removed.
 */
package com.baidu.baidutranslate.module.appwidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.provider.IConversationService;
import com.baidu.baidutranslate.common.provider.IDailyPicksDetailService;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.provider.IOcrService;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.module.appwidget.service.FunctionWidgetPicskUpdateService;
import com.baidu.baidutranslate.module.appwidget.service.FunctionWidgetRemoteViewsService;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

public class FunctionWidgetProvider extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), FunctionWidgetProvider.class.getName());
		// Ids of all live instances of this provider, used below so that a click whose widget id
		// is no longer present changes nothing.
		int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidget);
		if (intent != null) {
			String action = intent.getAction();
			if ("picks_next_click".equals(action)) {
				StatService.onEvent(context, "desk_article_next", "[大插件]点击“换一篇”icon的次数");
				// -1 is the fallback when the extra is missing; onUpdate stores the clicked
				// widget's own id here.
				int appWidgetId = intent.getIntExtra("appWidgetId", -1); 
				if (appWidgetId != -1 && appWidgetIds != null) {  
					for (int i = 0; i < appWidgetIds.length; i++) {  
						if (appWidgetId == appWidgetIds[i]) {
							// Flip to the next article in the widget that was clicked
							RemoteViews views = new RemoteViews(context.getPackageName(),  
								R.layout.layout_function_app_widget);  
							views.showNext(R.id.widget_picks_flipper);
							appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_picks_flipper);
							// partiallyUpdateAppWidget merges only the showNext action into the
							// widget's current views, so the buttons and adapter set in onUpdate
							// stay in place; updateAppWidget with these bare views would replace
							// them all.
							appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
						}  
					}
				}  
			} else if ("picks_on_item_click".equals(action)) {
				StatService.onEvent(context, "desk_article_click", "[大插件]点击文章的次数");
				Bundle extras = intent.getExtras(); 
				// The extras come from the tapped item's fill-in intent, merged into the broadcast
				// template set in onUpdate, and are passed on unchanged.
				ARouter.getInstance().navigation(IDailyPicksDetailService.class).openDetail(context, extras); 
			}
		}
		// Called for every intent so the standard widget broadcasts still reach onUpdate,
		// onEnabled, onDisabled and the other callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions)
	{
		Logger.logInfo("onAppWidgetOptionsChanged = " + appWidgetId);
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews views = new RemoteViews(context.getPackageName(),  
					R.layout.layout_function_app_widget);
			Logger.logInfo("initRemoteView");
			Intent intent = ARouter.getInstance().navigation(IMainPageService.class).getMainPageIntent(context);
			intent.putExtra("page", "function_widget");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,  
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.widget_trans_btn, pendingIntent);
			
			PendingIntent picturePendingIntent = PendingIntent.getActivity(context, 0, ARouter.getInstance().navigation(IOcrService.class).getOcrIntent(context, 1), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.widget_picture_btn, picturePendingIntent);
			
			Intent conversationIntent = ARouter.getInstance().navigation(IConversationService.class).getConversationIntent(context);
			conversationIntent.putExtra("page", "function_widget");
			// With CLEAR_TOP and SINGLE_TOP, an existing conversation activity in the task is
			// brought forward and receives the intent instead of a new copy being stacked.
			conversationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent conversationPendingIntent = PendingIntent.getActivity(context, 0, conversationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
			views.setOnClickPendingIntent(R.id.widget_conversation_btn, conversationPendingIntent);
			
			Intent arrayIntent = new Intent(context, FunctionWidgetRemoteViewsService.class);  
			// Each widget's adapter intent carries the whole id array, not only its own id.
			arrayIntent.putExtra("widget_ids", appWidgetIds);  
			views.setRemoteAdapter(R.id.widget_picks_flipper, arrayIntent); 
			
			Intent clickIntent = new Intent(context, FunctionWidgetProvider.class);  
			clickIntent.setAction("picks_on_item_click");  
			// The template must be mutable so each item's fill-in intent can add its extras on
			// tap; one template with request code 0 serves all widgets because the item supplies
			// the data.
			PendingIntent clickPi = PendingIntent.getBroadcast(context, 0, clickIntent,  
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);  
			views.setPendingIntentTemplate(R.id.widget_picks_flipper, clickPi);
			
			// No cached articles yet: show the hint and let a tap trigger an immediate refresh
			if (TextUtils.isEmpty(TranslatePrefs.getInstance(context).getWidgetPicksCache())) {
				// Visibility is set only in this branch, so with a non-empty cache the layout's
				// own visibility for the hint and refresh button applies.
				views.setViewVisibility(R.id.widget_picks_hint_layout, View.VISIBLE);
				views.setViewVisibility(R.id.widget_picks_refresh_btn, View.GONE);
				
				Intent updateIntent = new Intent(context, FunctionWidgetPicskUpdateService.class);
				updateIntent.putExtra("refresh_interval", 0L);
				PendingIntent updatePendingIntent = PendingIntent.getService(context, 0,
						updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(R.id.widget_picks_hint_layout, updatePendingIntent);
			}
			
			Intent slipIntent = new Intent(context, getClass());
			slipIntent.putExtra("appWidgetId", appWidgetIds[i]);
			slipIntent.setAction("picks_next_click");
			// The widget id doubles as request code so each instance keeps its own PendingIntent:
			// for widgets 5 and 9, codes 5 and 9 keep appWidgetId 5 and 9 apart, whereas a shared
			// code with FLAG_UPDATE_CURRENT would leave both buttons carrying 9.
			PendingIntent slipPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], slipIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.widget_picks_refresh_btn, slipPendingIntent);
			
			// This replaces the widget's whole view set, so every handler above must be set again
			// on each pass.
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
		Logger.logInfo("onDeleted");
	}

	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		Intent updateIntent = new Intent(context, FunctionWidgetPicskUpdateService.class);
		// Stops the update service once the last instance is removed.
		context.stopService(updateIntent);
	}

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		// onEnabled runs when the first instance is added, so the stat event counts first
		// additions rather than every widget.
		StatService.onEvent(context, "desk_article_add", "[大插件]添加桌面插件的次数");
		// Any exception from startService is printed instead of thrown, so adding the widget does
		// not crash the receiver.
		try {
			Intent intent = new Intent(context, FunctionWidgetPicskUpdateService.class);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds)
	{
		super.onRestored(context, oldWidgetIds, newWidgetIds);
		Logger.logInfo("onRestored");
	}

}
