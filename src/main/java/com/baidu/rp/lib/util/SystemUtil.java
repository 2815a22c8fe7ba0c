package com.baidu.rp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

/**
 * Conversions, the keyboard, vibration and playback under another name; sizes as DensityUtil.
 */
public final class SystemUtil {

	private static final long VIBRATE_MILLIS = 100L;

	private SystemUtil() {
	}

	public static int dpToPx(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int dp2px(final float dp) {
		return DensityUtil.dpToPx(dp);
	}

	public static int getScreenWidth() {
		return DensityUtil.getScreenWidth();
	}

	/**
	 * Hides the keyboard of the page's focused view (or its window).
	 */
	public static void hideSoftInput(final Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		DensityUtil.hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
	}

	/**
	 * A short vibration as feedback.
	 */
	public static void vibrate(final Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(VIBRATE_MILLIS);
		}
	}

	/**
	 * Before a video plays: the page's screen stays on.
	 */
	public static void prepareForPlayback(final Context context) {
		DensityUtil.keepScreenOn(context);
	}
}
