// Stand-in for the push SDK's entry (Baidu Cloud Push, not served). There is no push server: binding gives this
// install a local user id, the device's tags are kept on the device, and sendMessage delivers the message it is
// given to the app's receivers as a pass-through message. Every answer reaches the receivers as the SDK's
// broadcast (see PushMessageReceiver).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = prefs(context);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", userId).apply();
        }
        send(context, answer("method_bind").putExtra("app_id", apiKey).putExtra("user_id", userId)
                .putExtra("channel_id", userId));
    }

    public static void stopWork(Context context) {
        send(context, answer("method_unbind"));
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> all = new LinkedHashSet<>(tags(context));
        all.addAll(tags);
        prefs(context).edit().putString("tags", String.join(",", all)).apply();
        send(context, answer("method_set_tags").putExtra("success_tags", tags.toArray(new String[0]))
                .putExtra("fail_tags", new String[0]));
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> all = new LinkedHashSet<>(tags(context));
        all.removeAll(tags);
        prefs(context).edit().putString("tags", String.join(",", all)).apply();
        send(context, answer("method_del_tags").putExtra("success_tags", tags.toArray(new String[0]))
                .putExtra("fail_tags", new String[0]));
    }

    public static void listTags(Context context) {
        send(context, answer("method_list_tags").putExtra("tags", tags(context).toArray(new String[0])));
    }

    /** The push server's side: delivers message and its custom content (JSON) as a pass-through message. */
    public static void sendMessage(Context context, String message, String customContent) {
        send(context, new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra("message_string", message)
                .putExtra("custom_content", customContent));
    }

    private static Intent answer(String method) {
        return new Intent(PushMessageReceiver.ACTION_RECEIVE).putExtra("method", method).putExtra("error_code", 0)
                .putExtra("request_id", UUID.randomUUID().toString());
    }

    private static Set<String> tags(Context context) {
        Set<String> tags = new LinkedHashSet<>();
        for (String tag : prefs(context).getString("tags", "").split(",")) {
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return tags;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pushservice_stand_in", Context.MODE_PRIVATE);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
