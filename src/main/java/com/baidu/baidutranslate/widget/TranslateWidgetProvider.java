/*
 * Home-screen widget provider that wires the widget's voice button, text field and icon to open
 * the quick search screen, tagged as coming from the widget. onUpdate builds one shared
 * RemoteViews and applies it to all the given widget ids. onEnabled records a statistics event
 * when the first widget is placed. The other callbacks only log and defer to AppWidgetProvider.
 */
package com.baidu.baidutranslate.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.QuickSearchActivity;
import com.baidu.rp.lib.util.Logger;

/**
 * 文件名: TranslateWidgetProvider
 */
public class TranslateWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("onReceive");
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.log("onUpdate " + appWidgetIds.length);
        // Every widget id passed in is updated with the same views and click
        // intents.
        if (appWidgetIds.length > 0) {
            // With an empty id array no views are built and only the base class update runs.
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_trans_app_widget);
            // 语音识别按钮
            remoteView.setOnClickPendingIntent(R.id.trans_app_widget_micro_btn, 
                PendingIntent.getActivity(context, 0, QuickSearchActivity.createVoiceIntent(context, "page_from_widget"), PendingIntent.FLAG_UPDATE_CURRENT));
            // 文字输入按钮
            PendingIntent manualIntent = PendingIntent.getActivity(context, 1, QuickSearchActivity.createIntent(context, "page_from_widget"), PendingIntent.FLAG_UPDATE_CURRENT);
            // The text field and the icon share one PendingIntent with request code 1. The voice
            // button uses request code 0, which keeps the two separate so that FLAG_UPDATE_CURRENT
            // cannot let one overwrite the other.
            remoteView.setOnClickPendingIntent(R.id.trans_app_widget_text, manualIntent);
            remoteView.setOnClickPendingIntent(R.id.trans_app_widget_icon, manualIntent);

            // A single call pushes the same views to every id in the array.
            appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @SuppressLint("NewApi")
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        Logger.log("onAppWidgetOptionsChanged");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.log("onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        Logger.log("onEnabled");

        super.onEnabled(context);
        // Sent after the base class call; AppWidgetProvider calls onEnabled only when the first
        // instance of this widget is placed, not for each widget added.
        com.baidu.mobstat.StatService.onEvent(context, "desk_unit_appear", "[插件]添加桌面插件的次数");
    }

    @Override
    public void onDisabled(Context context) {
        Logger.log("onDisabled");
        super.onDisabled(context);
    }
}
