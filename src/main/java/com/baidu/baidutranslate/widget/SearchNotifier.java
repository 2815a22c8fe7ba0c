/*
 * Posts the ongoing quick-search notification when the quick-search preference is on. It builds a
 * custom RemoteViews layout with three tap targets. The notification body and the voice button
 * open QuickSearchActivity intents, and the settings button opens QuickSearchFragment inside
 * IOCFragmentActivity. The notification is posted under a fixed id, so calling this again replaces
 * it rather than adding another.
 */
package com.baidu.baidutranslate.widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.QuickSearchActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.QuickSearchFragment;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 搜索栏通知管理器
 */
public final class SearchNotifier {
    
    public static void showSearchNotification(Context context) {
        // A null context, or a disabled quick-search setting, returns without posting anything.
        if (context == null) {
            return;
        }
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        if (!appPreferences.isQuickSearch()) {
            return;
        }
        
        NotificationManagerCompat notiManager = NotificationManagerCompat.from(context);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "bdTransChannel");
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_search_dict);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.drawable.ic_noti_icon);
        builder.setTicker(context.getText(R.string.noti_search_title_text));
        builder.setContentText(context.getText(R.string.noti_search_title_text));
        builder.setContentTitle(context.getText(R.string.noti_search_title_text));
        
        Intent settingsIntent = QuickSearchActivity.createIntent(context, "page_from_notification");
        
        Intent voiceIntent = QuickSearchActivity.createVoiceIntent(context, "page_from_notification");
         
        // Distinct request codes keep the three PendingIntents apart even where their intents
        // compare equal. FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, 8403, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent voicePendingIntent = PendingIntent.getActivity(context, 8402, voiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        builder.setContentIntent(settingsPendingIntent);
        
        contentView.setOnClickPendingIntent(R.id.voice_btn, voicePendingIntent);
        
        // These extras turn off swipe-back and set the exit animation to 0 for the page the
        // settings button opens.
        Bundle bundle = new Bundle();
        bundle.putBoolean("swipeback_enabled", false);
        bundle.putInt("activity_out_anim", 0);
        Intent debugIntent = IOCFragmentActivity.createPageIntent(context, QuickSearchFragment.class, bundle);
        PendingIntent debugPendingIntent = PendingIntent.getActivity(context, 8401, debugIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.settings_btn, debugPendingIntent);
        
        // setCustomContentView is used from Android 7.0 (N); earlier versions take the same
        // RemoteViews through setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
        } else {
            builder.setContent(contentView);
        }
        
        Notification notification = builder.build();
        // Plain assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone,
        // marking the notification as ongoing.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The fixed id means a repeat call updates the same notification instead of stacking a new
        // one.
        notiManager.notify(8390, notification);
    }
}
