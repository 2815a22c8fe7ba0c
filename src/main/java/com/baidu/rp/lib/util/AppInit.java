package com.baidu.rp.lib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application context for the library's helpers and counts the started activities, so
 * that the helpers can tell whether the app is in the foreground.
 */
public final class AppInit {

	private static Context appContext;

	private static int startedActivities;

	private AppInit() {
	}

	public static void init(final Application application) {
		appContext = application.getApplicationContext();
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedActivities++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (startedActivities > 0) {
					startedActivities--;
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * The application context given to init, or null before it.
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * True while at least one activity of the app is started (visible).
	 */
	public static boolean hasStartedActivity() {
		return startedActivities > 0;
	}
}
