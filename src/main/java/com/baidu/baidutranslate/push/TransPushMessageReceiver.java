/*
 * Registers the app with the push service under one tag and turns pass-through messages into
 * notifications. A successful bind turns the push switch on and asks for the current tags. The tag
 * callbacks then work toward a single tag, "V" plus the version name: with no tags it is set, with
 * anything other than exactly that tag all tags are deleted, and a successful delete sets it. Each
 * message becomes a notification that opens MainActivity with the message's top-level JSON fields
 * as extras.
 */
package com.baidu.baidutranslate.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 透传消息处理接收
 */
public class TransPushMessageReceiver extends PushMessageReceiver {

	/** 消息管理器 */
	private NotificationManager notificationManager;

	/**
	 * Only a zero error code enables the switch and starts the tag check; on any other code
	 * nothing happens.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			// 设置push总开关
			PushSwitch.setEnabled(context, true);

			// 先列出tag，再去重新设置
			PushManager.listTags(context);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		LogUtil.d("onDelTags" + " errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId);

		// After a successful delete, the version tag is set from scratch, which finishes the
		// replacement that onListTags started. A failed delete leaves the old tags in place and
		// sets nothing.
		if (errorCode == 0) {
			List<String> allTags = new ArrayList<String>();
			allTags.add("V" + VersionUtil.getVersionName());
			PushManager.setTags(context, allTags);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
		LogUtil.d("onSetTags" + " errorCode=" + errorCode + " sucessTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		LogUtil.d("onListTags" + " errorCode=" + errorCode + " tags=" + tags);

		if (errorCode == 0) {
			// A null list is treated like an empty one, so the version tag is set directly without
			// a delete round-trip.
			if (tags == null || tags.size() <= 0) {
				List<String> allTags = new ArrayList<String>();
				allTags.add("V" + VersionUtil.getVersionName());
				PushManager.setTags(context, allTags);
			} else {
				String currentVersion = "V" + VersionUtil.getVersionName();
				// Tags are left as they are when the only tag is the current version. Otherwise every
				// listed tag is deleted.
				if (tags.size() == 1 && tags.get(0).equals(currentVersion)) {
					// nothing to do
				} else {
					// The current version tag is added back in onDelTags once this delete
					// succeeds.
					PushManager.delTags(context, tags);
				}
			}
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		LogUtil.d("onUnbind" + " errorCode=" + errorCode + " requestId = " + requestId);
	}

	@Override
	public void onNotificationArrived(Context context, String s, String s1, String s2) {
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		LogUtil.d("透传消息 message=\"" + message + "\" customContentString=" + customContentString);
		// The manager is fetched once and kept in the field for later messages on this receiver
		// instance.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		// Posts on the channel id "bdTransChannel". On Android 8 and later, a notification shows
		// only if a channel with that id exists.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "bdTransChannel");
		builder.setSmallIcon(R.drawable.ic_launcher);
		// A null message leaves the body text unset rather than showing "null".
		if (message != null) {
			builder.setContentText(message);
		}
		builder.setAutoCancel(true);
		// 解析extras
		String title = null;
		Map<String, String> extras = new HashMap<String, String>();
		// Null or empty custom content skips parsing, which leaves no extras and no title.
		// Malformed JSON is swallowed below with the same result, so the notification is still
		// posted.
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject json = new JSONObject(customContentString);
				// optString returns an empty string when the title is missing, and the fallback
				// below treats that like null.
				title = json.optString("title");
				Iterator<String> iterator = json.keys();
				// 只取一级键值，嵌套的json按字符串处理
				while (iterator.hasNext()) {
					String key = iterator.next();
					// The "title" key is copied too, so it also reaches MainActivity as an extra.
					extras.put(key, json.optString(key));
				}
			} catch (Exception e) {
				//ignore
			}
		}
		// Example: custom content {"title":""}, or content with no title at all, shows the app
		// name as the title.
		builder.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
		// 启动MainActivity
		Intent intent = new Intent(context, MainActivity.class);
		// Together these flags reuse an existing MainActivity in the task and clear the activities
		// above it. That instance then receives the intent through onNewIntent instead of being
		// recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		//传参
		for (String key : extras.keySet()) {
			intent.putExtra(key, extras.get(key));
		}
		// Intents that differ only in extras count as equal, so FLAG_UPDATE_CURRENT replaces the
		// extras of an existing PendingIntent for MainActivity with this message's.
		PendingIntent pi = PendingIntent.getActivity(context, 9527, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pi);
		
		// One fixed id means each new message replaces the previous notification instead of
		// stacking.
		notificationManager.notify(9527, builder.build());
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		LogUtil.d("通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString);
	}
}
