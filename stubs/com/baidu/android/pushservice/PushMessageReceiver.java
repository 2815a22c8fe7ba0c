// Stand-in for the push SDK's receiver base (Baidu Cloud Push, not served): turns the push service's broadcasts
// (a pass-through message, a notification arriving or clicked, the answer to bind/unbind and tag calls) into
// the callbacks the app implements. PushManager here plays the push service and sends those broadcasts.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"), custom);
        } else if (ACTION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        } else if (ACTION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        } else if (ACTION_RECEIVE.equals(action)) {
            int error = intent.getIntExtra("error_code", 0);
            String requestId = intent.getStringExtra("request_id");
            String method = String.valueOf(intent.getStringExtra("method"));
            switch (method) {
                case "method_bind":
                    onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                            intent.getStringExtra("channel_id"), requestId);
                    break;
                case "method_unbind":
                    onUnbind(context, error, requestId);
                    break;
                case "method_set_tags":
                    onSetTags(context, error, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
                    break;
                case "method_del_tags":
                    onDelTags(context, error, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
                    break;
                case "method_list_tags":
                    onListTags(context, error, list(intent, "tags"), requestId);
                    break;
                default:
                    break;
            }
        }
    }

    private static List<String> list(Intent intent, String key) {
        String[] values = intent.getStringArrayExtra(key);
        return values == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(values));
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
