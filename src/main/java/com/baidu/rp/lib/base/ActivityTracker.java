/*
 * Sends the user back to a chosen activity when the app returns to the foreground after a long
 * pause. handlePause stamps pauseTime from onPause, and handleResume compares that stamp with the
 * current time and then clears it. The static state is shared by every activity that calls in, and
 * setTimeoutActivity must be set first for any redirect to happen.
 */
package com.baidu.rp.lib.base;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ActivityTracker {

	private static Class<?> timeoutActivity;

	private static long pauseTime;

	public static void handleResume(final Activity activity) {
		Logger.logInfo("onResume:" + activity.getClass().getName() + " 时间:"
				+ formatNow() + " mPauseTime:" + pauseTime);

		/** APP 回到前台 */
		if (timeoutActivity != null && pauseTime != 0) {
			long diff = System.currentTimeMillis() - pauseTime;
			// 2 * 60 * 60 * 1000 = 7,200,000 ms. A pause at 10:00:00 that resumes at 12:00:01
			// exceeds this and redirects.
			if (diff > 2 * 60 * 60 * 1000) {
				Intent restartIntent = new Intent(activity, timeoutActivity);
				restartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(restartIntent);
				// The target activity is not finished, so CLEAR_TOP with SINGLE_TOP can reuse that
				// instance.
				if (activity.getClass() != timeoutActivity) {
					activity.finish();
				}
				StatService.onEvent(activity, "backapp_after2hour", "[压后台]压后台两小时后进入app回到首页的次数");
			}
		}
		// Cleared on every resume so that one pause cannot trigger the redirect twice.
		pauseTime = 0;
	}

	public static void handlePause(final Activity activity) {
		pauseTime = System.currentTimeMillis();
		Logger.logInfo("onPause:" + activity.getClass().getName() + " 时间:"
				+ formatNow());
	}

	private static String formatNow() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINA);
		return simpleDateFormat.format(new Date());
	}

	public static void setTimeoutActivity(Class<?> timeoutActivity) {
		ActivityTracker.timeoutActivity = timeoutActivity;
	}

	public static void resetPauseTime() {
		ActivityTracker.pauseTime = 0;
	}
}
