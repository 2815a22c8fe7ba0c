/*
 * Fills a search widget whose microphone button opens the search-result screen and whose text and
 * icon open the search screen, both intents coming from IQuickSearchService; the other callbacks
 * only log, and onEnabled also records a stat event when the first instance is added.
 */
package com.baidu.baidutranslate.module.appwidget.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.provider.IQuickSearchService;
import com.baidu.baidutranslate.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

public class TranslateWidgetProvider extends AppWidgetProvider {
  
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.logInfo("onReceive");
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Logger.logInfo("onUpdate " + appWidgetIds.length);
		// Every id gets the same new views.
		if (appWidgetIds.length > 0) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_trans_app_widget);

			IQuickSearchService service = ARouter.getInstance().navigation(IQuickSearchService.class);
			// Request codes 0 and 1 keep the two activity PendingIntents apart, so
			// FLAG_UPDATE_CURRENT on the second cannot overwrite the first even if both intents
			// compare equal.
			PendingIntent pendingSearchResultIntent = PendingIntent.getActivity(context, 0,
					service.getSearchResultIntent(context, "page_from_widget"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.trans_app_widget_micro_btn, pendingSearchResultIntent);
			Intent searchIntent = service.getSearchIntent(context, "page_from_widget");
			PendingIntent pendingSearchIntent = PendingIntent.getActivity(context, 1, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.trans_app_widget_text, pendingSearchIntent);
			// Text and icon share one PendingIntent, so a tap on either opens the same search
			// screen.
			views.setOnClickPendingIntent(R.id.trans_app_widget_icon, pendingSearchIntent);
			
			// The array overload applies this single view set to every id at once.
			appWidgetManager.updateAppWidget(appWidgetIds, views);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	@SuppressLint("NewApi")
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions)
	{
		Logger.logInfo("onAppWidgetOptionsChanged");
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		Logger.logInfo("onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context)
	{
		Logger.logInfo("onEnabled");
		super.onEnabled(context);
		// onEnabled fires only when the first instance of this provider is added, so later
		// additions are not counted here.
		StatService.onEvent(context, "desk_unit_appear", "[插件]添加桌面插件的次数");
	}

	@Override
	public void onDisabled(Context context)
	{
		Logger.logInfo("onDisabled");
		super.onDisabled(context);
	}
	
}
