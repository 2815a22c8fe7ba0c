/*
 * Converts dp and sp to pixels and back with the display metrics of a given context, else the
 * context kept by init, else the system's; many methods are aliases that forward to dpToPx,
 * spToPx, keepScreenOn or releaseScreenOn. adjustDensity overwrites the density fields of an
 * activity's metrics in place, and restoreDensity writes the system values back. The keyboard
 * methods go through the input method service for the view's window. The screen-on methods walk
 * the context's wrappers to an activity window and set or clear its keep-screen-on flag.
 */
package com.baidu.rp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Unit conversions and screen sizes, the soft keyboard, keeping the screen on while something
 * plays or records, and an adjusted density for pages laid out for a 360dp wide screen.
 */
public final class DensityUtil {

	/** Width in dp that pages using adjustDensity are laid out for. */
	private static final float DESIGN_WIDTH_DP = 360f;

	/**
	 * Used when a caller passes no context; null until init runs.
	 */
	private static Context appContext;

	private DensityUtil() {
	}

	public static void init(final Context context) {
		// Prefers the application context, which lives as long as the process, over the given one;
		// a context that returns none is kept as it is.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Picks the metrics in order: the given context, then the init context, then
	 * Resources.getSystem(), which works before init but ignores any change adjustDensity made to
	 * a page.
	 */
	private static DisplayMetrics metrics(final Context context) {
		if (context != null) {
			return context.getResources().getDisplayMetrics();
		}
		if (appContext != null) {
			return appContext.getResources().getDisplayMetrics();
		}
		return Resources.getSystem().getDisplayMetrics();
	}

	// ---- dp, sp and px ----

	public static int dpToPx(final Context context, final float dp) {
		// Adding 0.5 before the int cast rounds to nearest for positive values: 6dp at density
		// 2.625 is 15.75, giving 16. For negative values the cast truncates toward zero after the
		// shift, so -6dp gives -15.25 and then -15.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
	}

	public static int dpToPx(final float dp) {
		return dpToPx(null, dp);
	}

	public static int dp2px(final Context context, final float dp) {
		return dpToPx(context, dp);
	}

	public static int dp2px(final float dp) {
		return dpToPx(null, dp);
	}

	public static float dp2pxF(final float dp) {
		// Returns the unrounded value: 0.5dp at density 3 gives 1.5, where dp2px gives 2.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(null));
	}

	public static int dip2px(final Context context, final float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(final float dp) {
		return dpToPx(null, dp);
	}

	public static int dipToPx(final Context context, final float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(final float dp) {
		return dpToPx(null, dp);
	}

	public static int dpToPixels(final Context context, final float dp) {
		return dpToPx(context, dp);
	}

	public static int toPixels(final float dp) {
		return dpToPx(null, dp);
	}

	public static int dp(final float dp) {
		return dpToPx(null, dp);
	}

	public static int pxToDp(final Context context, final float px) {
		// Rounded the same way as dpToPx: 100px at density 3 is 33.33, giving 33.
		return (int) (px / metrics(context).density + 0.5f);
	}

	public static int pxToDp(final float px) {
		return pxToDp(null, px);
	}

	public static int spToPx(final Context context, final float sp) {
		// sp uses scaledDensity, which carries the user's font scale: 14sp at density 3 with font
		// scale 1.15 is 48.3, giving 48.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
	}

	public static int spToPx(final float sp) {
		return spToPx(null, sp);
	}

	public static int sp2px(final Context context, final float sp) {
		return spToPx(context, sp);
	}

	public static int sp2px(final float sp) {
		return spToPx(null, sp);
	}

	/**
	 * A text size given in sp, in pixels.
	 */
	public static int sizeToPx(final int size) {
		// The int size is widened to float, and since no context is passed the fallback metrics
		// are used.
		return spToPx(null, size);
	}

	public static float pxToSp(final float px) {
		// Not rounded; it is the inverse of spToPx before its rounding.
		return px / metrics(null).scaledDensity;
	}

	// ---- screen and bars ----

	public static int getScreenWidth(final Context context) {
		// Follows the current orientation, so width and height swap when the screen turns.
		return metrics(context).widthPixels;
	}

	public static int getScreenWidth() {
		return getScreenWidth(null);
	}

	public static int screenWidth() {
		return getScreenWidth(null);
	}

	public static int getScreenHeight(final Context context) {
		return metrics(context).heightPixels;
	}

	public static int getScreenHeight() {
		return getScreenHeight(null);
	}

	public static int screenHeight() {
		return getScreenHeight(null);
	}

	/**
	 * Looks the dimension up by name in the platform's "android" package, choosing the resources
	 * in the same order as metrics.
	 */
	private static int systemDimen(final Context context, final String name) {
		Resources res = context != null ? context.getResources()
				: appContext != null ? appContext.getResources() : Resources.getSystem();
		int id = res.getIdentifier(name, "dimen", "android");
		// getIdentifier returns 0 for an unknown name, which gives a height of 0 rather than an
		// exception.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getStatusBarHeight(final Context context) {
		return systemDimen(context, "status_bar_height");
	}

	public static int getStatusBarHeight() {
		return getStatusBarHeight(null);
	}

	public static int getNavigationBarHeight(final Context context) {
		return systemDimen(context, "navigation_bar_height");
	}

	/**
	 * The height of the bar above the page's content: the status bar, unless the window is full
	 * screen.
	 */
	public static int getBorderHeight(final Activity activity) {
		if (activity == null) {
			return 0;
		}
		int flags = activity.getWindow().getAttributes().flags;
		// Only FLAG_FULLSCREEN on the window is checked; a page that hides the status bar by other
		// means still gets its height.
		if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
			return 0;
		}
		return getStatusBarHeight(activity);
	}

	/**
	 * Scales the page's density so that the screen is 360dp wide, as the page was laid out.
	 */
	public static void adjustDensity(final Activity activity) {
		if (activity == null) {
			return;
		}
		DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
		DisplayMetrics page = activity.getResources().getDisplayMetrics();
		// The density at which the system screen width equals 360dp: 1080 px gives 3.0 and 1440 px
		// gives 4.0.
		float density = system.widthPixels / DESIGN_WIDTH_DP;
		// The activity's own metrics object is written in place, and the change lasts until
		// restoreDensity writes the system values back.
		page.density = density;
		// Carries over the system's ratio of scaledDensity to density so the user's font scale
		// survives: with font scale 1.15 and a new density of 3, scaledDensity becomes 3.45.
		page.scaledDensity = density * (system.scaledDensity / system.density);
		// DENSITY_DEFAULT is 160, so density 3.0 gives a densityDpi of 480.
		page.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Gives the page back the system's density.
	 */
	public static void restoreDensity(final Activity activity) {
		if (activity == null) {
			return;
		}
		DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
		DisplayMetrics page = activity.getResources().getDisplayMetrics();
		// All three fields that adjustDensity wrote are copied back.
		page.density = system.density;
		page.scaledDensity = system.scaledDensity;
		page.densityDpi = system.densityDpi;
	}

	// ---- soft keyboard ----

	public static void hideSoftInput(final View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// A view that is not attached to a window has a null token, and then nothing is
			// hidden.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(final View view) {
		hideSoftInput(view);
	}

	public static void showSoftInput(final View view) {
		if (view == null) {
			return;
		}
		// Focus comes first, because the input method shows only for the view that has the focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
			// decline it.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showKeyboard(final View view) {
		showSoftInput(view);
	}

	public static void requestFocusAndShowSoftInput(final View view) {
		if (view != null) {
			// A view that is not focusable in touch mode would ignore requestFocus on a touch
			// screen, and the keyboard would not show.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
		}
		showSoftInput(view);
	}

	/**
	 * Shows the keyboard after the delay, once the view is laid out in its window.
	 */
	public static void showSoftInput(final View view, final long delayMillis) {
		if (view == null) {
			return;
		}
		// Posting to the main looper runs the keyboard call on the UI thread whatever thread
		// called; the runnable holds the view until it runs, and nothing cancels it.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftInput(view);
			}
		}, delayMillis);
	}

	public static void showSoftInputDelayed(final View view, final long delayMillis) {
		showSoftInput(view, delayMillis);
	}

	public static void showSoftInputDelayed(final View view) {
		// Waits a default of 200 ms.
		showSoftInput(view, 200L);
	}

	// ---- keeping the screen on ----

	private static Window windowOf(final Context context) {
		Context c = context;
		// Unwraps the same way ActivityUtil.getActivity does; an application or service context
		// ends the loop without an activity and gives null.
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return ((Activity) c).getWindow();
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/**
	 * Keeps the screen of the context's page on; does nothing for a context without a page.
	 */
	public static void keepScreenOn(final Context context) {
		Window window = windowOf(context);
		if (window != null) {
			// The flag acts only while this window is visible.
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Lets the screen of the context's page turn off again.
	 */
	public static void releaseScreenOn(final Context context) {
		Window window = windowOf(context);
		if (window != null) {
			// Clearing acts at once however many keeps came before, since the flag is a single bit
			// and not a count.
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public static void cancelKeepScreenOn(final Context context) {
		releaseScreenOn(context);
	}

	public static void allowScreenOff(final Context context) {
		releaseScreenOn(context);
	}

	/** Before recording: the screen stays on. */
	public static void prepareActivity(final Context context) {
		keepScreenOn(context);
	}

	/**
	 * attach and detach, like each start and end pair below, only set and clear the same flag, so
	 * pairs that overlap on one page share it.
	 */
	public static void attach(final Context context) {
		keepScreenOn(context);
	}

	public static void detach(final Context context) {
		releaseScreenOn(context);
	}

	public static void onSpeakStart(final Context context) {
		keepScreenOn(context);
	}

	public static void onSpeakEnd(final Context context) {
		releaseScreenOn(context);
	}

	public static void onPlaybackStart(final Context context) {
		keepScreenOn(context);
	}

	public static void onPlaybackEnd(final Context context) {
		releaseScreenOn(context);
	}

	public static void onPlayStart(final Context context) {
		keepScreenOn(context);
	}

	public static void onPlayStop(final Context context) {
		releaseScreenOn(context);
	}

	public static void onAudioPlay(final Context context) {
		keepScreenOn(context);
	}

	public static void onAudioPause(final Context context) {
		releaseScreenOn(context);
	}

	public static void resumeAudio(final Context context) {
		keepScreenOn(context);
	}

	public static void pauseAudio(final Context context) {
		releaseScreenOn(context);
	}

	public static void onPopupShown(final Context context) {
		keepScreenOn(context);
	}

	public static void onPopupDismissed(final Context context) {
		releaseScreenOn(context);
	}

	/**
	 * Before recording from a page: takes the audio focus for a moment, so that other players
	 * (the page's own media too) pause.
	 */
	public static void stopMedia(final View view) {
		// A null view does nothing.
		if (view == null) {
			return;
		}
		AudioManager audio = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			// GAIN_TRANSIENT asks the current holder of the focus to pause for a short time; the
			// returned result is not checked.
			audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}
}
