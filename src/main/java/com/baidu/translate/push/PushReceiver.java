/*
 * Handles push broadcasts by reading event_type from the intent extras and logging each one. Type
 * 1 stores a non-empty push_uid in the same preferences file that PushProvider.init reads. Types 4
 * and 5 log the message fields and record a statistics event, and type 5 also counts an app open.
 * Intents without extras are ignored, and a missing event_type reads as 0, which matches no
 * branch.
 */
package com.baidu.translate.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

/**
 * 説明：接收推送广播的
 *
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int eventType = extras.getInt("event_type");
            Logger.logInfo("PushReceiver eventType: " + eventType + " Data: " + extras);
            if (eventType == 1) {
                String pushUid = extras.getString("push_uid");
                if (!TextUtils.isEmpty(pushUid)) {
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    context.getSharedPreferences("push_preference_name", Context.MODE_PRIVATE).edit().putString("push_uid", pushUid).apply();
                }
            } else if (eventType == 2) {
                extras.getBoolean("conn_status");
            } else if (eventType == 4) {
                Logger.logInfo("ID: " + extras.getString("id") + " title: " + extras.getString("title") + " content: " + extras.getString("content") + " extra:" + extras.getString("extra"));
                StatService.onEvent(context, "push_receive_notification", "接收到通知栏消息");
            } else if (eventType == 5) {
                Logger.logInfo("ID: " + extras.getString("id") + " title: " + extras.getString("title") + " content: " + extras.getString("content") + " extra:" + extras.getString("extra"));
                StatService.onEvent(context, "push_click_notification", "用户点击了通知栏消息");
                StatService.onEvent(context, "pushOpenApp", "push点开app次数");
            }
        }
    }
}
