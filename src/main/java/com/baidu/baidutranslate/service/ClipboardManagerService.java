/*
 * Watches the system clipboard from a started service and sends each newly copied text for online
 * translation into Chinese. onStartCommand registers a clip-change listener that calls
 * checkClipboard, which filters the text and calls TranslateHelper.translateOnline with this
 * service as the callback. onTransResult then posts a notification and, for dictionary or
 * translation results, starts FloatWindowService with the result in a Bundle. lastClipText and
 * FloatWindowService.running are the shared state that decide whether a copy is translated at all.
 */
package com.baidu.baidutranslate.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.web.ClipboardLinkHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.ClipboardUtil;

import java.util.Locale;

/**
 * 遍历剪切版服务
 */
public class ClipboardManagerService extends Service implements
		TransResultListener {

	private ClipboardPollTask pollTask;
	private ClipboardManager clipboardManager;
	private ClipboardManager.OnPrimaryClipChangedListener clipListener;
	private boolean polling = false;
	/**
	 * Last text sent for translation; checkClipboard compares against it, so copying identical
	 * text again does nothing.
	 */
	private String lastClipText;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The clipListener null check below keeps repeated startService calls from adding a second
		// listener, since onStartCommand runs on every start.
		try {
			// 注册复制监听器
			if (clipListener == null) {
				clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
					
					@Override
					public void onPrimaryClipChanged() {
						checkClipboard();
					}
				};
				
				clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager != null) {
					clipboardManager.addPrimaryClipChangedListener(clipListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// START_STICKY asks the system to recreate the service after it is killed, and the next
		// onStartCommand registers the listener again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing polling ends the poll loop, and cancel(true) interrupts its sleep. Afterwards
		// only notification id 7250 is cancelled, so error notices keyed by a query hash stay.
		if (pollTask != null && pollTask.getStatus() != AsyncTask.Status.FINISHED) {
			polling = false;
			pollTask.cancel(true);
			pollTask = null;
		}
		
		// 关闭通知栏
		NotificationManagerCompat.from(this).cancel(7250);

		// The listener is removed only if one was registered, so a destroy before any
		// onStartCommand skips removal.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (clipListener != null) {
				clipboardManager.removePrimaryClipChangedListener(clipListener);
				clipListener = null;
			}
		}
	}

	public static void startClipboardService(Context context) {
		try {
			Intent service = new Intent(context, ClipboardManagerService.class);
			context.startService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isRunning(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running services for this class name and returns true at the first match,
		// false if none matches.
		for (android.app.ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (ClipboardManagerService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static void stopClipboardService(Context context) {
		Intent service = new Intent(context, ClipboardManagerService.class);
		context.stopService(service);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTransResult(TransResult result, Dictionary dict) {
		// The branches are tried in order and each one returns: error 3 without a dictionary, then
		// any dictionary, then any error-0 result, then a fallback notice.
		if (result != null && result.getError() == 3 && dict == null) { // 小语种翻译出错
			String source = result.getQuery();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this, "bdTransChannel");

			builder.setSmallIcon(R.drawable.ic_noti_icon);
			builder.setContentTitle(source);
			
			builder.setContentText(getString(R.string.trans_small_language_error));
			builder.setTicker(getString(R.string.trans_small_language_error));
			
			builder.setAutoCancel(true);

			Intent intent = new Intent();
			
			// The request code and the notification id both come from the query's hashCode, so
			// each distinct query gets its own notice and a repeated failing query replaces its
			// earlier one.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this, source.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);

			builder.setContentIntent(pendingIntent);

			NotificationManagerCompat.from(this).notify(source.hashCode(), builder.build());

			return;
		}

		if (dict != null) {
			final String term = dict.getTermKey();
			// Newlines in the short meaning become spaces so the meaning reads as a single line of
			// notification text.
			final String mean = dict.getSimpleMean().replace('\n', ' ');
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this, "bdTransChannel");

			builder.setSmallIcon(R.drawable.ic_noti_icon);
			builder.setContentTitle(term);
			builder.setContentText(mean);
			builder.setTicker(mean);
			builder.setAutoCancel(true);

			Intent intent = MainActivity.newSearchIntent(this, term, dict.getLangFrom(), dict.getLangTo());
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this, 7250, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			builder.setContentIntent(pendingIntent);

			// Reusing id 7250 and request code 7250 with FLAG_UPDATE_CURRENT means each new result
			// replaces the previous notification and its target intent.
			NotificationManagerCompat.from(this).notify(7250, builder.build());
			
			// 显示浮窗
			Intent service = new Intent(this, FloatWindowService.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("dict", dict);
			// Type 0 makes FloatWindowService show the dictionary layout, bound from the "dict"
			// key.
			bundle.putInt(FloatWindowService.EXTRA_TYPE, 0);
			service.putExtras(bundle);
			startService(service);
			StatService.onEvent(this, "otherapp",
					"[\u5176\u4ed6\u8f6f\u4ef6]\u901a\u77e5\u680f\u4e2d\u51fa\u73b0\u767e\u5ea6\u7ffb\u8bd1\u7ed3\u679c\u7684\u6b21\u6570");
			return;
		}
		
		if (result != null && result.getError() == 0 && result.getResultFrom() != 11) {
			showTransNotification(result);
			return;
		}

		// Together with the previous check, every result with error 0 reaches
		// showTransNotification, whatever its resultFrom.
		if(result != null && result.getError() == 0){ 

			showTransNotification(result);
			
			return;
		}
		
		// Reached only with no dictionary and either a null result or an error other than 0 and 3.
		// For example, error 5 for query "abc" shows "abc" with the go-to-settings text, while a
		// null result uses the app name as the title.
		String source = result == null ? getString(R.string.app_name) : result
				.getQuery();		
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
				"bdTransChannel");

		builder.setSmallIcon(R.drawable.ic_noti_icon);
		builder.setContentTitle(source);
		builder.setContentText(getString(R.string.trans_no_goto_setting));
		builder.setTicker(getString(R.string.trans_no_goto_setting));
		builder.setAutoCancel(true);

		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(
					this, source.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);

		NotificationManagerCompat.from(this).notify(source.hashCode(), builder.build());
	}

	private final class ClipboardPollTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Checks the clipboard every 3000 ms until polling is cleared. An interrupt from
			// cancel(true) is printed, and the loop then rereads polling.
			while (polling) {
				checkClipboard();
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}

	private void checkClipboard() {
		CharSequence charSequence = ClipboardUtil.getText(this);
		if (TextUtils.isEmpty(charSequence)) {
			return;
		}

		String clipText = charSequence.toString().trim();
		// Skips text that is empty after trimming, text starting with "intent:#intent" in any
		// letter case, text from which ClipboardLinkHelper extracts a token, and a repeat of
		// lastClipText.
		if (!TextUtils.isEmpty(clipText)
				&& !clipText.toLowerCase(Locale.CHINA).startsWith(
						"intent:#intent")
				&& TextUtils.isEmpty(ClipboardLinkHelper.extractToken((CharSequence) clipText))
				&& !clipText.equals(lastClipText)) {
			
			// 本应用在前台且浮窗未显示时不抓词
			boolean topApp = ActivityUtil.isAppOnForeground(this);
			// When this app is in front and no float window is shown, the copy is ignored and
			// lastClipText stays unchanged, so the same text copied later from another app is
			// still translated.
			if (topApp && !FloatWindowService.running) {
				return;
			}

			// Recorded before the request, so a second change event for the same text that arrives
			// while the translation is pending is dropped. The reply goes to onTransResult with
			// source "auto" and target "zh".
			lastClipText = clipText;
			
			// 翻译剪贴板文本
			TranslateHelper.translateOnline(this, clipText, "auto", "zh", "clipboard", this);
		}
	}
	
	/**
	 * Posts the translation under id 7250 and shows it in the float window as type 1 under the
	 * "trans" key. Tapping the notification opens MainActivity's search with CLEAR_TOP and
	 * SINGLE_TOP, so an existing instance is reused.
	 */
	private void showTransNotification(TransResult result){
		String source = result.getQuery(); 
				
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "bdTransChannel");
		builder.setSmallIcon(R.drawable.ic_noti_icon);
		builder.setContentTitle(source);
		builder.setContentText(result.getFanyi());
		builder.setTicker(result.getFanyi());
		
		builder.setAutoCancel(true);

		Intent intent = MainActivity.newSearchIntent(this, source, result.getFrom(), result.getTo());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 7250, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setContentIntent(pendingIntent);
		NotificationManagerCompat.from(this).notify(7250, builder.build());
		
		Intent service = new Intent(ClipboardManagerService.this, FloatWindowService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("trans", result);
		bundle.putInt(FloatWindowService.EXTRA_TYPE, 1);
		service.putExtras(bundle);
		// If starting the float window fails, the error is printed and the statistics event is
		// still sent.
		try{
			startService(service);
		}catch(Exception e){
			e.printStackTrace();
		}
		StatService.onEvent(this, "otherapp",
				"[\u5176\u4ed6\u8f6f\u4ef6]\u901a\u77e5\u680f\u4e2d\u51fa\u73b0\u767e\u5ea6\u7ffb\u8bd1\u7ed3\u679c\u7684\u6b21\u6570");
	}
}
