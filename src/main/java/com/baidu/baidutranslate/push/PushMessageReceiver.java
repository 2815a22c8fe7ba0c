/*
 * Push receiver callbacks: a successful bind records a flag in the default shared preferences, and
 * each pass-through message becomes a notification. The message text is the notification body, and
 * optional JSON custom content supplies the title plus extras that are copied onto the intent
 * opening MainActivity. All the other callbacks only log.
 */
package com.baidu.baidutranslate.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.rp.lib.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推送消息接收器，透传消息以通知的形式显示
 *
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * Fetched on the first message and reused by this receiver instance for later ones.
     */
    private NotificationManager notificationManager;

    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        Logger.debug("onBind errorCode=" + errorCode + " appid=" + appId + " userId=" + userId + " channelId=" + channelId + " requestId="
                + requestId);

        // Only error code 0 writes the flag, so a failed bind leaves any earlier value as it was.
        if (errorCode == 0) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("push_bind_flag", "ok");
            // commit writes synchronously and returns whether it succeeded, but the result is not
            // checked.
            editor.commit();
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Logger.debug("透传消息 message=\"" + message + "\" customContentString=" + customContentString);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "bdTransChannel");
        builder.setSmallIcon(R.drawable.ic_launcher);
        // A null message leaves the notification body unset.
        if (message != null)
            builder.setContentText(message);
        builder.setAutoCancel(true);

        String title = null;
        Map<String, String> exts = new HashMap<String, String>();
        if (!TextUtils.isEmpty(customContentString)) {
            // If the JSON does not parse, title stays null and the extras stay empty, and the
            // notification still posts with the app name as title.
            try {
                JSONObject customJson = new JSONObject(customContentString);
                // optString returns an empty string for a missing title, which the isEmpty check
                // below turns into the app name.
                title = customJson.optString("title");
                Iterator<String> it = customJson.keys();
                // Every key, title included, is copied as a string extra, with optString
                // converting non-string values to text.
                while (it.hasNext()) {
                    String key = it.next();
                    exts.put(key, customJson.optString(key));
                }
            } catch (Exception e) {
            }
        }
        builder.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward and delivers
        // the intent to onNewIntent instead of starting a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        for (String key : exts.keySet()) {
            intent.putExtra(key, exts.get(key));
        }
        // With a fixed request code, FLAG_UPDATE_CURRENT gives an existing PendingIntent that
        // matches this intent this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0x2537, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
        // The fixed id 0x2537 makes each new message replace the previous notification rather than
        // adding another.
        notificationManager.notify(0x2537, builder.build());
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        Logger.debug("通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        Logger.debug("onSetTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        Logger.debug("onDelTags errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        Logger.debug("onListTags errorCode=" + errorCode + " tags=" + tags);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Logger.debug("onUnbind errorCode=" + errorCode + " requestId = " + requestId);
    }

}
