// Stand-in for the maker's crash-report SDK (CrabSDK), which is not served: it keeps the settings the
// app gives it and the page the user is on, and sends nothing.
package com.baidu.crabsdk;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

public final class CrabSDK {

	private static Context context;
	private static String appKey;
	private static String channel;
	private static String userName;
	private static boolean uploadCrashOnlyWifi;
	private static boolean enableLog;
	private static String currentPage;

	private CrabSDK() {
	}

	public static void init(Context ctx, String key) {
		context = ctx.getApplicationContext();
		appKey = key;
	}

	public static void setChannel(String value) {
		channel = value;
	}

	public static void setUserName(String value) {
		userName = value;
	}

	public static void setUploadCrashOnlyWifi(boolean value) {
		uploadCrashOnlyWifi = value;
	}

	public static void setEnableLog(boolean value) {
		enableLog = value;
	}

	public static void onResume(Activity activity) {
		currentPage = activity.getClass().getName();
	}

	public static void onPause(Activity activity) {
		if (activity.getClass().getName().equals(currentPage)) {
			currentPage = null;
		}
	}

	public static void dispatchTouchEvent(MotionEvent event, Activity activity) {
	}
}
