/*
 * Shows toasts through one shared Toast field. init stores a context once, and every overload ends
 * in show(CharSequence, int), which moves to the main thread when needed, cancels the toast it
 * made last and shows a new one. Until init has run, every show call returns without doing
 * anything.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time with the application context: a new message replaces the one on
 * screen. Callable from any thread; the toast is shown on the main thread.
 */
public final class ToastUtils {

	private static Context appContext;

	private static Toast toast;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static void init(final Context context) {
		// The application context is kept so that the static field does not hold on to an
		// Activity. A context whose getApplicationContext returns null is kept as it is.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void show(final CharSequence text, final int duration) {
		if (appContext == null || text == null) {
			return;
		}
		// Off the main thread the same call is posted to the main looper and runs this method
		// again, where this check then passes.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					show(text, duration);
				}
			});
			return;
		}
		// Cancelling the previous toast lets the new message replace it at once instead of waiting
		// in line behind it.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(appContext, text, duration);
		toast.show();
	}

	public static void show(final int resId, final int duration) {
		if (appContext == null) {
			return;
		}
		// getText keeps any styling in the resource string. An unknown resId throws
		// Resources.NotFoundException.
		show(appContext.getText(resId), duration);
	}

	public static void show(final CharSequence text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void show(final int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}

	/**
	 * These aliases differ only in name and each one calls show with the same arguments.
	 */
	public static void showToast(final int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(final int resId, final int duration) {
		show(resId, duration);
	}

	public static void showToast(final CharSequence text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showWithDuration(final int resId, final int duration) {
		show(resId, duration);
	}

	public static void showShort(final int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}

	public static void showText(final CharSequence text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final CharSequence text) {
		show(text, Toast.LENGTH_SHORT);
	}

	/**
	 * Hides the toast on screen, if any.
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
