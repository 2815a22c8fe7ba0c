package com.baidu.rp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * Facts about the installed app (version, channel, language, screen) read once in init, and
 * small questions about activities (foreground, volume keys).
 */
public final class ActivityUtil {

	/** Name of the manifest meta-data that holds the distribution channel. */
	private static final String CHANNEL_META = "channel";

	private static String versionName = "";
	private static int versionCode;
	private static String channel = "";
	private static int screenLevel;

	private ActivityUtil() {
	}

	public static void init(final Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName == null ? "" : info.versionName;
			versionCode = info.versionCode;
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			if (meta != null && meta.get(CHANNEL_META) != null) {
				channel = String.valueOf(meta.get(CHANNEL_META));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		// The screen level is the screen width in pixels divided by ten (72 for 720 px).
		screenLevel = context.getResources().getDisplayMetrics().widthPixels / 10;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * The version name, as the offline-pack list records which app version fetched it.
	 */
	public static String getAppVersion() {
		return versionName;
	}

	/**
	 * The distribution channel from the manifest meta-data "channel" ("beta", "googleplay" ...),
	 * or "" when the build names none.
	 */
	public static String getChannel() {
		return channel;
	}

	/**
	 * The build's environment, which is its channel ("beta" for test builds).
	 */
	public static String getEnvironment() {
		return channel;
	}

	/**
	 * The language of the device's current locale, e.g. "zh" or "en".
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static int getScreenLevel() {
		return screenLevel;
	}

	/**
	 * True while an activity of this app is started.
	 */
	public static boolean isAppOnForeground(final Context context) {
		return AppInit.hasStartedActivity();
	}

	public static boolean isAppForeground(final Context context) {
		return isAppOnForeground(context);
	}

	/**
	 * The page may turn the volume keys to the media stream unless a call or ringtone owns the
	 * audio.
	 */
	public static boolean canHandleVolume(final Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio != null && audio.getMode() == AudioManager.MODE_NORMAL;
	}

	/**
	 * The volume keys go to the system when the page may not handle them.
	 */
	public static boolean shouldPassVolumeKey(final Context context) {
		return !canHandleVolume(context);
	}

	/**
	 * The activity behind a context, unwrapping context wrappers; null when there is none.
	 */
	public static Activity getActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
