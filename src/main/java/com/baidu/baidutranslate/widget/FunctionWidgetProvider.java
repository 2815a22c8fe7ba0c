/*
 * Runs a home-screen widget with three shortcut buttons (main translate page, OCR camera and
 * conversation) and a flipper of daily picks filled by a RemoteViewsService. onUpdate builds one
 * RemoteViews per widget id: it binds the buttons, the flipper adapter, an item-click template and
 * a per-widget "next" button. The item-click template and the "next" button post broadcasts back
 * to this provider, and onReceive handles them before delegating to the framework. onEnabled
 * starts the picks update service and onDeleted stops it. While no picks are cached, a hint area
 * replaces the "next" button and starts that service when tapped.
 */
package com.baidu.baidutranslate.widget;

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

import com.baidu.baidutranslate.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.pic.OcrActivity;
import com.baidu.baidutranslate.service.FunctionWidgetPicskUpdateService;
import com.baidu.baidutranslate.service.FunctionWidgetRemoteViewsService;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;

public class FunctionWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The current ids of this provider are fetched on every broadcast and used to check "next"
        // clicks against widgets that still exist.
        ComponentName thisWidget = new ComponentName(context, FunctionWidgetProvider.class);

        // 获取有效id
        int[] appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(thisWidget);

        // Custom actions are handled first; super.onReceive then dispatches the standard widget
        // broadcasts to onUpdate, onDeleted, onEnabled and the other callbacks.
        if (intent != null) {
            String action = intent.getAction();
            if ("picks_next_click".equals(action)) {
                StatService.onEvent(context, "desk_article_next",
                        "[大插件]点击“换一篇”icon的次数");
                // -1 is the default when no id was attached; only an id that still appears in
                // appWidgetIds flips a flipper, so a broadcast for a removed widget does nothing.
                int byIntentId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (byIntentId != -1) {
                    if (appWidgetIds != null) {
                        for (int i = 0; i < appWidgetIds.length; i++) {
                            if (byIntentId == appWidgetIds[i]) {
                                // A fresh RemoteViews carrying only showNext is applied with
                                // partiallyUpdateAppWidget, which merges into the existing views
                                // instead of dropping the bindings made in onUpdate.
                                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.layout_function_app_widget);
                                updateViews.showNext(R.id.widget_picks_flipper);
                                appWidgetManager.notifyAppWidgetViewDataChanged(byIntentId, R.id.widget_picks_flipper);
                                appWidgetManager.partiallyUpdateAppWidget(byIntentId, updateViews);
                            }
                        }
                    }

                }
            } else if ("picks_on_item_click".equals(action)) {
                StatService.onEvent(context, "desk_article_click",
                        "[大插件]点击文章的次数");
                // The extras come from the clicked item's fill-in intent merged into the template
                // set in onUpdate.
                DailyPicksData data = intent.getExtras().getParcelable("extra_picks_item_click");
                DailyPicksDetailFragment.openPicks(context, data);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        LogUtil.d("onAppWidgetOptionsChanged = " + appWidgetId);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id gets its own RemoteViews, and all of them share the same layout and
        // button bindings.
        for (int i = 0; i < appWidgetIds.length; i++) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.layout_function_app_widget);

            // 图标点击监听
            bindClickActions(context, updateViews);

            Intent startActiotnIntent = new Intent(context, FunctionWidgetRemoteViewsService.class);
            // The full id array, not only the current id, is handed to the remote views service.
            startActiotnIntent.putExtra("widget_ids", appWidgetIds);
            updateViews.setRemoteAdapter(R.id.widget_picks_flipper,
                    startActiotnIntent);

            // 列表项点击事件
            Intent pickUrlIntent = new Intent(context, FunctionWidgetProvider.class);
            pickUrlIntent.setAction("picks_on_item_click");
            // One template serves every item; each item's fill-in intent supplies the data, so a
            // shared request code of 0 is enough.
            PendingIntent pickUrlPendingIntent = PendingIntent.getBroadcast(context, 0, pickUrlIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setPendingIntentTemplate(R.id.widget_picks_flipper, pickUrlPendingIntent);

            // Runs after the bindings so that, with an empty cache, it can hide the "next" button
            // and show the hint in its place.
            showPicksHint(context, updateViews);

            // 换一篇按钮事件
            Intent changeNextIntent = new Intent(context, this.getClass());
            changeNextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            changeNextIntent.setAction("picks_next_click");
            // The widget id is used as the request code. PendingIntents that differ only in extras
            // are treated as equal, so with a shared code FLAG_UPDATE_CURRENT would overwrite the
            // id extra for every widget.
            PendingIntent changeNextPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], changeNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.widget_picks_refresh_btn, changeNextPendingIntent);

            // updateAppWidget replaces the widget's whole view state with this RemoteViews.
            appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 各图标点击事件
     */
    private void bindClickActions(Context context, RemoteViews updateViews) {
        LogUtil.d("initRemoteView");
        // With no views there is nothing to bind, so the method returns before building any
        // intents.
        if (null == updateViews) {
            return;
        }
        // 翻译
        Intent intentTras = ARouter.getInstance().navigation(IMainPageService.class).getMainPageIntent(context);
        // All three activity PendingIntents use request code 0; they stay distinct because their
        // intents target different components.
        PendingIntent transPendingIntent = PendingIntent.getActivity(context,
                0, intentTras, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.widget_trans_btn,
                transPendingIntent);

        // 拍照
        Intent intentOcr = new Intent(context,
                OcrActivity.class);
        PendingIntent csrPI = PendingIntent.getActivity(context, 0,
                intentOcr, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.widget_picture_btn,
                csrPI);

        // 对话
        Intent intentConvers = IOCFragmentActivity.createPageIntent(context, ConversationFragment.class, null);
        intentConvers.putExtra("page", "function_widget");
        // CLEAR_TOP with SINGLE_TOP reuses an existing conversation page instead of stacking a new
        // one.
        intentConvers.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent conversersPI = PendingIntent.getActivity(context, 0,
                intentConvers, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.widget_conversation_btn,
                conversersPI);

    }

    /**
     * 展示每日推荐提示
     */
    private void showPicksHint(Context context, RemoteViews updateViews) {
        String picksJson = TranslatePrefs.getInstance(context)
                .getWidgetPicksCache();
        // Only an empty or null cache changes the views; with cached picks the layout's default
        // visibility stands.
        if (TextUtils.isEmpty(picksJson)) {
            if (null != updateViews) {
                updateViews.setViewVisibility(R.id.widget_picks_hint_layout, View.VISIBLE);
                updateViews.setViewVisibility(R.id.widget_picks_refresh_btn, View.GONE);
                Intent picksServiceIntent = new Intent(context, FunctionWidgetPicskUpdateService.class);
                // The tap starts the update service through PendingIntent.getService, passing a
                // refresh_interval extra of 0.
                picksServiceIntent.putExtra("refresh_interval", 0L);
                updateViews.setOnClickPendingIntent(R.id.widget_picks_hint_layout, PendingIntent.getService(context, 0, picksServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        LogUtil.d("onDeleted");
        Intent picksServiceIntent = new Intent(context, FunctionWidgetPicskUpdateService.class);
        // The picks service is stopped on every deletion callback, whatever widgets remain.
        context.stopService(picksServiceIntent);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        StatService.onEvent(context, "desk_article_add",
                "[大插件]添加桌面插件的次数");
        Intent picksServiceIntent = new Intent(context, FunctionWidgetPicskUpdateService.class);
        // onEnabled fires when the first instance of this provider is added, so the picks service
        // starts once for the widget set.
        context.startService(picksServiceIntent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        LogUtil.d("onRestored");
    }
}
