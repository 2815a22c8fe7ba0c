/*
 * Refreshes the picks widget in the background on a timer. Each onStartCommand posts refreshTask
 * on the handler after the refresh_interval extra, given in milliseconds. Each run then reposts
 * the task three hours later until onDestroy removes it. With network, a run fetches today's feed:
 * new picks that differ from the TranslatePrefs cache replace it and make every widget instance
 * reload and show its flipper. A response without picks or a failed request shows the hint layout
 * instead. Without network, a run only schedules the next one.
 */
package com.baidu.baidutranslate.module.appwidget.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.module.appwidget.widget.FunctionWidgetProvider;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

public class FunctionWidgetPicskUpdateService extends Service {

    /**
     * Bound to the looper of the thread that constructs it, which for a service is the main
     * thread, so refreshTask runs there.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logInfo("onStartCommand");
        // default refresh interval: three hours
        long interval;
        if (intent != null && intent.hasExtra("refresh_interval")) {
            // 10800000 ms is 3 × 3,600,000.
            interval = intent.getLongExtra("refresh_interval", 10800000L);
        } else {
            interval = 10800000L;
        }
        // An earlier pending refreshTask is not removed first, so each start adds another delayed
        // run that goes on reposting itself.
        handler.postDelayed(refreshTask, interval);
        // The default Service result is START_STICKY, so the system may restart the service with a
        // null intent. The check above handles that case with the default interval.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.logInfo("update service destory");
        // Removes every pending post of refreshTask, ending all the repost chains.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            final Context context = FunctionWidgetPicskUpdateService.this;
            // 刷新数据
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName componentName = new ComponentName(context, FunctionWidgetProvider.class);
            // A snapshot of the widget ids taken when the run starts, used by both callbacks.
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            // One RemoteViews is shared by all instances. partiallyUpdateAppWidget applies only
            // the visibility changes set on it and keeps the rest of each widget as it was.
            final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_function_app_widget);
            final TranslatePrefs translatePrefs = TranslatePrefs.getInstance(FunctionWidgetPicskUpdateService.this);
            if (NetworkUtil.isNetworkAvailable(context)) {
                // Today is both the start and the end of the requested range.
                String today = DateUtil.getFormattedNow();
                TranslateApi.getFeedFlow(context, today, today, 0, new SimpleCallback() {
                    @Override
                    protected void onSuccess(int statusCode, Object response) {
                        String responseString = (String) response;
                        Logger.logInfo(responseString);
                        Logger.logInfo(translatePrefs.getWidgetPicksCache());
                        if (!TextUtils.isEmpty(responseString)) {

                            // A non-empty response that parses to no picks is treated like a
                            // failure.
                            if (ResponseParser.parseDailyPicksList(responseString).getPicksData() == null) {
                                for (int appWidgetId : appWidgetIds) {
                                    Logger.logInfo("appWidgetId = " + String.valueOf(appWidgetId));
                                    // Makes the factory's onDataSetChanged run again for the
                                    // flipper; all current ids are notified on each pass of the
                                    // loop.
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName), R.id.widget_picks_flipper);
                                    rv.setViewVisibility(R.id.widget_picks_hint_layout, View.VISIBLE);
                                    rv.setViewVisibility(R.id.widget_picks_flipper, View.GONE);
                                    rv.setViewVisibility(R.id.widget_picks_refresh_btn, View.GONE);
                                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
                                }
                            } else {
                                // A response equal to the cache changes nothing, so a hint shown
                                // by an earlier failure stays until the content changes.
                                if (!translatePrefs.getWidgetPicksCache().equals(responseString)) {
                                    // Written before the notify so that the factory's
                                    // onDataSetChanged reads the new response.
                                    translatePrefs.setWidgetPicksCache(responseString);
                                    if (appWidgetIds.length > 0) {
                                        for (int appWidgetId : appWidgetIds) {
                                            Logger.logInfo("appWidgetId = " + String.valueOf(appWidgetId));
                                            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName), R.id.widget_picks_flipper);
                                            rv.setViewVisibility(R.id.widget_picks_hint_layout, View.GONE);
                                            rv.setViewVisibility(R.id.widget_picks_flipper, View.VISIBLE);
                                            rv.setViewVisibility(R.id.widget_picks_refresh_btn, View.VISIBLE);
                                            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        for (int appWidgetId : appWidgetIds
                                ) {
                            Logger.logInfo("appWidgetId = " + String.valueOf(appWidgetId));
                            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName), R.id.widget_picks_flipper);
                            rv.setViewVisibility(R.id.widget_picks_hint_layout, View.VISIBLE);
                            rv.setViewVisibility(R.id.widget_picks_flipper, View.GONE);
                            rv.setViewVisibility(R.id.widget_picks_refresh_btn, View.GONE);
                            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
                        }
                    }
                });
            }
            // Always reposted with a fixed three hours, whether or not there was network and
            // whatever interval the start intent gave.
            handler.postDelayed(refreshTask, 10800000L);
        }
    };
}
